/*
 * Shows one designer's blog posts in a pull-to-refresh list inside a LoadLayout, which switches
 * between loading, failure, no-data and content states. The designer's user id comes from the
 * fragment arguments. Each refresh or load request goes to BlogPresenter with an action code, and
 * the presenter answers through the BlogContract.View methods. Refresh results replace the list
 * held in designerBlogList, other actions append to it, and the adapter reads that same list for
 * its count and rows.
 */
package com.daldaria.fragment.designerblog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldaria.R;
import com.daldaria.base.BaseListAdapter;
import com.daldaria.base.BaseViewHolder;
import com.daldaria.base.mvp.MVPFragment;
import com.daldaria.model.bean.DesignerBlogModel;
import com.daldaria.widgets.loadlayout.LoadLayout;
import com.daldaria.widgets.loadlayout.RefreshLoadView;
import com.daldaria.widgets.swiperefresh.DividerItemDecoration;
import com.daldaria.widgets.swiperefresh.MyLinearLayoutManager;
import com.daldaria.widgets.swiperefresh.PullRefreshRecycler;

import java.util.ArrayList;

public class BlogFragment extends MVPFragment<BlogPresenter> implements BlogContract.View, RefreshLoadView.OnRefreshListener, PullRefreshRecycler.OnRecyclerRefreshListener {

    private LoadLayout loadLayout;
    private PullRefreshRecycler recycler;

    private ArrayList<DesignerBlogModel> designerBlogList;
    private DataAdapter adapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.case_fragment, container, false);
    }

    @Override
    protected BlogPresenter createPresenter() {
        return new BlogPresenter(getActivity());
    }

    /**
     * Builds the recycler in code and hands it to loadLayout.setLoadLayout, which hosts it. Both
     * report refresh requests back to this fragment.
     */
    @Override
    protected void setUpView(View view) {
        loadLayout = view.findViewById(R.id.loadLayout);
        loadLayout.setOnRefreshListener(this);

        recycler = new PullRefreshRecycler(getContext());
        recycler.setClipToPadding(false);
        recycler.setLayoutManager(new MyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recycler.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.list_divider_5)));
        recycler.setOnRefreshListener(this);
        recycler.enablePullToRefresh(true);

        adapter = new DataAdapter();
        recycler.setAdapter(adapter);
        loadLayout.setLoadLayout(recycler);
    }

    @Override
    protected void setUpData() {
        // Must run before the first refresh, because onRefresh sends this id to the presenter.
        id = getArguments().getString("designer_user_id");
        // Starts the first load through the recycler's own refresh rather than by calling the
        // presenter directly.
        recycler.onRefresh();
    }

    @Override
    public void blogResponse(int action, ArrayList<DesignerBlogModel> response) {
        // Action 0 replaces the list with the response object itself. Any other action appends,
        // which needs a list already set by an earlier refresh.
        if (action == 0) {
            loadLayout.loadCompleteWithOutAnimation();
            designerBlogList = response;
        } else {
            designerBlogList.addAll(response);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadFailure() {
        loadLayout.loadFailureWithAnimation();
    }

    @Override
    public void noData() {
        loadLayout.noDataWithOutAnimation();
    }

    @Override
    public void onRefreshCompleted() {
        recycler.onRefreshCompleted();
    }

    /**
     * 设计师id
     */
    private String id;

    @Override
    public void onRefresh(int action) {
        if (action == 0) {
            // Only a full refresh shows the loading state; other actions keep the current content
            // on screen.
            loadLayout.loadingWithOutAnimation();
        }
        presenter.queryBlogByUserId(action, id);
    }

    @Override
    public void onLayoutRefreshLoad() {
        // A request from the load layout always restarts from the first page.
        onRefresh(0);
    }

    /**
     * ViewHolder
     **/
    private class DataViewHolder extends BaseViewHolder {
        /**
         * 记录标题
         **/
        TextView blogTitleTv;
        /**
         * 内容
         **/
        TextView blogDetailTv;
        /**
         * 时间
         **/
        TextView blogDateTv;
        /**
         * 阅读人数
         **/
        TextView blogUserTv;

        private DataViewHolder(View itemView) {
            super(itemView);
            blogTitleTv = itemView.findViewById(R.id.blogTitle);
            blogDetailTv = itemView.findViewById(R.id.blogDetail);
            blogDateTv = itemView.findViewById(R.id.blogDate);
            blogUserTv = itemView.findViewById(R.id.blogUser);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Reads from the fragment's list by adapter position; getDataCount keeps positions
            // within its size.
            DesignerBlogModel blogModel = designerBlogList.get(position);
            if (blogModel != null) {
                blogTitleTv.setText(blogModel.title);
                blogDetailTv.setText(blogModel.content);
                blogDateTv.setText(blogModel.createTime);
                blogUserTv.setText(blogModel.readNum);
            }
        }


        @Override
        public void onItemClick(View view, int position) {
        }
    }

    /**
     * 适配器
     **/
    private class DataAdapter extends BaseListAdapter {
        @Override
        protected int getDataCount() {
            // Reports zero rows until the first refresh response sets the list.
            return designerBlogList != null ? designerBlogList.size() : 0;
        }

        @Override
        protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_designer_detail_blog, parent, false);
            return new DataViewHolder(view);
        }
    }
}
