/*
 * Wraps another adapter and appends one footer row whose view type follows the paging state: load
 * failure, empty data, more pages, or no more. Binding the load-more footer asks OnLoadData for
 * the next page; the callback updates nextPageIndex, hasMore and isLoadFail and calls
 * notifyDataSetChanged, which rebinds the footer in its new state. All other rows are created and
 * bound by the wrapped adapter, and the footer view types are layout resource IDs.
 */
package com.daldaria.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldaria.R;

/**
 * description：扩展上拉加载更多、加载失败、没有更多、无数据
 */
public class LoadMoreAdapterWrapper extends BaseAdapter {
    /**
     * 下一页索引
     **/
    private int nextPageIndex = 1;
    /**
     * Sent with every request; setPageSize affects only later requests.
     */
    private int pageSize = 10;
    /**
     * Starts false, so the footer shows no-more or the empty view until a callback or setHasMore
     * sets it; while false the load-more footer is never bound and no page is requested.
     */
    private boolean hasMore = false;
    private boolean isLoadFail = false;
    private boolean isLoading = false;//正在加载，同一页只请求一次
    /**
     * May be null, in which case dataLoad does nothing.
     */
    public OnLoadData onLoadData;
    private LayoutInflater inflater;//布局加载
    /**
     * Its data list decides when the empty view shows, and its view types must differ from the
     * four footer layout IDs.
     */
    private BaseAdapter adapter;

    public interface OnLoadData {
        /***
         * 加载数据
         *
         * @param index      页索引
         * @param pageSize   每页大小
         * @param isRefresh  是否刷新数据
         * @param onLoadDataCallback 数据加载回调
         */
        void loadData(int index, int pageSize, boolean isRefresh, OnLoadDataCallback onLoadDataCallback);
    }

    /**
     * 数据加载回调
     */
    public interface OnLoadDataCallback {

        /**
         * 加载成功,有更多数据
         */
        void onHasMore();

        /**
         * 加载成功,无更多数据
         */
        void onNoMore();

        /**
         * 加载失败
         */
        void onError();

        /**
         * 加载异常
         */
        void onFailure();
    }

    public LoadMoreAdapterWrapper(BaseAdapter adapter, OnLoadData onLoadData) {
        this.adapter = adapter;
        this.onLoadData = onLoadData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //布局加载
        if (inflater == null)
            inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == R.layout.recycler_view_load_more) {//加载更多
            // Inflating with a null parent drops the layout's root params, so full-width
            // wrap-content params are set here.
            View view = inflater.inflate(R.layout.recycler_view_load_more, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            viewHolder = new LoadMoreViewHolder(view);
        } else if (viewType == R.layout.recycler_view_no_more) {//暂无更多
            View view = inflater.inflate(R.layout.recycler_view_no_more, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            viewHolder = new NoMoreViewHolder(view);
        } else if (viewType == R.layout.recycler_view_load_fail) {//加载失败
            View view = inflater.inflate(R.layout.recycler_view_load_fail, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            viewHolder = new LoadFailViewHolder(view);
        } else if (viewType == R.layout.recycler_empty_view) {//加载为空
            View view = inflater.inflate(R.layout.recycler_empty_view, null);
            // The empty view takes the parent's measured size to fill the list area; before the
            // RecyclerView is measured both are 0.
            view.setLayoutParams(new RecyclerView.LayoutParams(parent.getMeasuredWidth(), parent.getMeasuredHeight()));
            viewHolder = new EmptyViewHolder(view);
        } else {
            //由被包装的adapter处理
            viewHolder = adapter.onCreateViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Footer holders are told apart by class; any other holder goes to the wrapped adapter
        // with the same position, which matches because the footer is last.
        if (holder instanceof LoadMoreViewHolder) {
            //加载下一页数据
            dataLoad();

        } else if (holder instanceof NoMoreViewHolder) {
            //没有更多数据，无需处理
        } else if (holder instanceof LoadFailViewHolder) {
            //点击重试
            ((LoadFailViewHolder) holder).view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry: with hasMore true the footer turns back into load-more, whose binding
                    // calls dataLoad for the same nextPageIndex; with hasMore false it becomes
                    // no-more or the empty view.
                    isLoadFail = false;
                    notifyDataSetChanged();
                }
            });
        } else if (holder instanceof EmptyViewHolder) {

        } else {
            //由被包装的adapter处理
            adapter.onBindViewHolder(holder, position);
        }
    }

    /****
     * 数据加载
     **/
    private void dataLoad() {

        // The isLoading guard stops footer rebinds during a pending request from asking for the
        // page again.
        if (onLoadData != null && !isLoading) {
            isLoading = true;
            // isRefresh is always false here. Example: hasMore true, nextPageIndex 1, pageSize 10
            // gives loadData(1, 10, false, callback); onHasMore then moves the index to 2.
            onLoadData.loadData(nextPageIndex, pageSize, false, new OnLoadDataCallback() {
                @Override
                public void onHasMore() {
                    isLoading = false;
                    // Only this callback advances the index, so after a failure the retry asks for
                    // the same page.
                    nextPageIndex++;
                    isLoadFail = false;
                    hasMore = true;
                    // The callbacks call notifyDataSetChanged, so they must be invoked on the main
                    // thread.
                    notifyDataSetChanged();
                }

                @Override
                public void onNoMore() {
                    isLoading = false;
                    isLoadFail = false;
                    hasMore = false;
                    notifyDataSetChanged();
                }

                @Override
                public void onError() {
                    // onError and onFailure are handled alike and leave hasMore unchanged.
                    isLoading = false;
                    isLoadFail = true;
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure() {
                    isLoading = false;
                    isLoadFail = true;
                    notifyDataSetChanged();
                }
            });
        }
    }


    @Override
    public int getItemViewType(int position) {

        //如果已经加载到底部
        if (position == getItemCount() - 1) {
            return isLoadFail ? R.layout.recycler_view_load_fail : adapter.data.isEmpty() ? R.layout.recycler_empty_view : (hasMore ? R.layout.recycler_view_load_more : R.layout.recycler_view_no_more);
        }
        return adapter.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // The footer row always exists; an empty wrapped adapter still yields one row at position
        // 0.
        return adapter.getItemCount() + 1;
    }

    public int getNextPageIndex() {
        return nextPageIndex;
    }

    /**
     * Sets the page that the next load-more bind requests.
     */
    public void setNextPageIndex(int nextPageIndex) {
        this.nextPageIndex = nextPageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isLoadFail() {
        return isLoadFail;
    }

    public void setLoadFail(boolean loadFail) {
        isLoadFail = loadFail;
    }

    static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public LoadMoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class NoMoreViewHolder extends RecyclerView.ViewHolder {
        public NoMoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class LoadFailViewHolder extends RecyclerView.ViewHolder {
        /**
         * Kept so onBindViewHolder can attach the retry listener to the whole row.
         */
        View view;

        public LoadFailViewHolder(View view) {
            super(view);
            this.view = view;
        }
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }

}
