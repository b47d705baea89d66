package com.daldaria.widgets.swiperefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daldaria.base.BaseListAdapter;

/**
 * A RecyclerView inside a SwipeRefreshLayout. Pulling down asks the listener for page 1 (action
 * 0); once load-more is enabled, scrolling to the last row asks it for the next page (action 1).
 */
public class PullRefreshRecycler extends FrameLayout {

    public interface OnRecyclerRefreshListener {
        /**
         * action 0: reload from page 1, 1: load the next page.
         */
        void onRefresh(int action);
    }

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ILayoutManager layoutManager;
    private BaseListAdapter adapter;
    private OnRecyclerRefreshListener listener;

    /**
     * Off until a caller enables it.
     */
    private boolean loadMoreEnabled;
    /**
     * Set when the next page is asked for, so the same page is asked for only once. Cleared when
     * the refresh completes, the adapter's data changes, load-more is set again or a refresh starts.
     */
    private boolean loadingMore;

    /**
     * Clears the load-more guard whenever the list gets new data.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            loadingMore = false;
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            loadingMore = false;
        }
    };

    public PullRefreshRecycler(Context context) {
        super(context);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        swipeRefreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                PullRefreshRecycler.this.onRefresh();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!loadMoreEnabled || loadingMore || swipeRefreshLayout.isRefreshing()
                        || layoutManager == null || adapter == null || listener == null) return;
                int count = adapter.getItemCount();
                if (count > 0 && layoutManager.findLastVisiblePosition() == count - 1) {
                    loadingMore = true;
                    listener.onRefresh(1);
                }
            }
        });
    }

    public void setOnRefreshListener(OnRecyclerRefreshListener listener) {
        this.listener = listener;
    }

    public void setLayoutManager(ILayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        recyclerView.setLayoutManager(layoutManager.getLayoutManager());
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setAdapter(BaseListAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterAdapterDataObserver(dataObserver);
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(dataObserver);
        if (layoutManager != null) layoutManager.setUpAdapter(adapter);
        recyclerView.setAdapter(adapter);
    }

    public void enablePullToRefresh(boolean enable) {
        swipeRefreshLayout.setEnabled(enable);
    }

    public void enableLoadMore(boolean enable) {
        loadMoreEnabled = enable;
        loadingMore = false;
    }

    /**
     * Shows the refreshing state and asks the listener for page 1.
     */
    public void onRefresh() {
        loadingMore = false;
        swipeRefreshLayout.setRefreshing(true);
        if (listener != null) listener.onRefresh(0);
    }

    public void onRefreshCompleted() {
        swipeRefreshLayout.setRefreshing(false);
        loadingMore = false;
    }

    /**
     * The padding goes to the list itself, so that with clipToPadding off its rows scroll
     * through the padded gap.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        recyclerView.setPadding(left, top, right, bottom);
    }

    @Override
    public void setClipToPadding(boolean clipToPadding) {
        recyclerView.setClipToPadding(clipToPadding);
    }
}
