/*
 * Shows a designer's sign records in a pull-to-refresh list inside a load-state layout. setUpView
 * builds the recycler and adapter, then setUpData reads the designer user id from the fragment
 * arguments and starts a refresh. Each refresh or retry passes an action to the presenter, which
 * reports back through signResponse, noData, loadFailure and onRefreshCompleted. The
 * designerSignList field is shared by the response handler, the adapter's item count and each view
 * holder's binding.
 */
package com.daldaria.fragment.designersign;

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
import com.daldaria.model.bean.DesignerSignModel;
import com.daldaria.widgets.loadlayout.LoadLayout;
import com.daldaria.widgets.loadlayout.RefreshLoadView;
import com.daldaria.widgets.swiperefresh.DividerItemDecoration;
import com.daldaria.widgets.swiperefresh.MyLinearLayoutManager;
import com.daldaria.widgets.swiperefresh.PullRefreshRecycler;

import java.util.ArrayList;

public class SignFragment extends MVPFragment<SignPresenter> implements SignContract.View, RefreshLoadView.OnRefreshListener,
        PullRefreshRecycler.OnRecyclerRefreshListener{

    private SignFragment.DataAdapter adapter;
    private LoadLayout loadLayout;
    private PullRefreshRecycler recycler;

    /**
     * Null until the first refresh result arrives; after that it is the same list object the
     * presenter delivered, replaced on each refresh and extended on each append.
     */
    private ArrayList<DesignerSignModel> designerSignList;
    /**
     * Set from the "designer_user_id" argument in setUpData and sent with every query.
     */
    private String id;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.case_fragment, container, false);
    }

    @Override
    protected SignPresenter createPresenter() {
        return new SignPresenter(getActivity());
    }

    @Override
    protected void setUpView(View view) {
        loadLayout = view.findViewById(R.id.loadLayout);
        loadLayout.setOnRefreshListener(this);
        // The recycler is built in code rather than inflated, and it is handed to loadLayout as
        // its content at the end of this method.
        recycler = new PullRefreshRecycler(getContext());
        recycler.setClipToPadding(false);
        recycler.setLayoutManager(new MyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recycler.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.list_divider)));
        recycler.setOnRefreshListener(this);
        recycler.enablePullToRefresh(true);
        adapter = new DataAdapter();
        recycler.setAdapter(adapter);
        loadLayout.setLoadLayout(recycler);
    }

    @Override
    protected void setUpData() {
        id = getArguments().getString("designer_user_id");
        // Starts the first load through the recycler, which has this fragment registered as its
        // refresh listener.
        recycler.onRefresh();
    }



    @Override
    public void signResponse(int action,ArrayList<DesignerSignModel> designerSignList) {
        // action 0 = refresh, anything else appends
        if (action == 0) {
            // A refresh ends the loading state and replaces the list reference outright; an append
            // adds to the existing list, so it depends on a refresh having set that list first.
            loadLayout.loadCompleteWithOutAnimation();
            this.designerSignList = designerSignList;
        } else {
            this.designerSignList.addAll(designerSignList);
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

    @Override
    public void onRefresh(int action) {
        // Only a full refresh (action 0) shows the loading state; other actions leave the current
        // list on screen while the presenter is called.
        if (action == 0) {
            loadLayout.loadingWithOutAnimation();
        }
        presenter.querySignByUserId(action,id);
    }

    @Override
    public void onLayoutRefreshLoad() {
        // A retry from loadLayout, which has this fragment as its listener, always restarts as a
        // full refresh.
        onRefresh(0);
    }


    private class DataAdapter extends BaseListAdapter {
        @Override
        protected int getDataCount() {
            // Before the first result the list is null, so the adapter reports zero items instead
            // of failing.
            return designerSignList != null ? designerSignList.size() : 0;
        }

        @Override
        protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_designer_detail_sign, parent, false);
            return new SignFragment.DataViewHolder(view);
        }


    }

    private class DataViewHolder extends BaseViewHolder {

        TextView signStatusTv;

        TextView signDetailTv;

        TextView signDateTv;

        private DataViewHolder(View itemView) {
            super(itemView);
            signStatusTv = itemView.findViewById(R.id.signStatus);
            signDetailTv = itemView.findViewById(R.id.signDetail);
            signDateTv = itemView.findViewById(R.id.signDate);
        }

        @Override
        public void onBindViewHolder(int position) {
            DesignerSignModel signModel = designerSignList.get(position);
            // A null entry leaves the row's text views as they were, including any text from a
            // recycled row.
            if (signModel != null) {
                signStatusTv.setText(signModel.statusName);
                signDetailTv.setText(signModel.customerAddress);
                signDateTv.setText(signModel.createTime);
            }
        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }
}
