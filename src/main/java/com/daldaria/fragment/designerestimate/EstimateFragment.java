/*
 * Shows the evaluations of one designer in a pull-to-refresh recycler inside a LoadLayout, with
 * EstimatePresenter supplying the data. setUpView wires the recycler, adapter and listeners.
 * setUpData takes the designer id from the arguments and triggers the first refresh. Each refresh
 * calls queryEvaluateByUserId, and the presenter answers through estimateResponse, noData or
 * loadFailure, always followed by onRefreshCompleted. The designerEstimateList field is the data
 * that the adapter counts and the view holders bind.
 */
package com.daldaria.fragment.designerestimate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldaria.R;
import com.daldaria.base.BaseListAdapter;
import com.daldaria.base.BaseViewHolder;
import com.daldaria.base.mvp.MVPFragment;
import com.daldaria.image.ImageManager;
import com.daldaria.model.bean.DesignerEstimateModel;
import com.daldaria.widgets.loadlayout.LoadLayout;
import com.daldaria.widgets.loadlayout.RefreshLoadView;
import com.daldaria.widgets.swiperefresh.DividerItemDecoration;
import com.daldaria.widgets.swiperefresh.MyLinearLayoutManager;
import com.daldaria.widgets.swiperefresh.PullRefreshRecycler;

import java.util.ArrayList;

/**
 * Warnings are suppressed because getArguments() and getActivity() results are used without null
 * checks.
 */
@SuppressWarnings("ConstantConditions")
public class EstimateFragment
		extends MVPFragment<EstimatePresenter>
		implements EstimateContract.View,
				   RefreshLoadView.OnRefreshListener,
				   PullRefreshRecycler.OnRecyclerRefreshListener {

	private LoadLayout loadLayout;
	private PullRefreshRecycler recycler;
	private DataAdapter adapter;

	/**
	 * Stays null until an action-0 response arrives; later non-zero actions add to it.
	 */
	private ArrayList<DesignerEstimateModel> designerEstimateList;
	private String id;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Reuses the case list layout, which provides the loadLayout view looked up in setUpView.
		return inflater.inflate(R.layout.case_fragment, container, false);
	}

	@Override
	protected EstimatePresenter createPresenter() {
		return new EstimatePresenter(getActivity());
	}

	@Override
	protected void setUpView(View view) {

		loadLayout = view.findViewById(R.id.loadLayout);
		loadLayout.setOnRefreshListener(this);

		// Configured in full before setLoadLayout makes it loadLayout's content.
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
		// Must be set before the refresh, since onRefresh sends this field as the user id.
		id = getArguments().getString("designer_user_id");
		recycler.onRefresh();
	}

	@Override
	public void estimateResponse(int action, ArrayList<DesignerEstimateModel> designerEstimateList) {
		// A full reload swaps in the received list and ends the loading state; any other action
		// appends and relies on an earlier action-0 response having set the list.
		if (action == 0) {
			loadLayout.loadCompleteWithOutAnimation();
			this.designerEstimateList = designerEstimateList;
		} else {
			this.designerEstimateList.addAll(designerEstimateList);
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
		// The loading state is shown only for action 0.
		if (action == 0) {
			loadLayout.loadingWithOutAnimation();
		}
		presenter.queryEvaluateByUserId(action, id);
	}

	@Override
	public void onLayoutRefreshLoad() {
		// Triggered by the LoadLayout listener; runs as action 0 so the list is rebuilt from the
		// first page.
		onRefresh(0);
	}

	private class DataAdapter extends BaseListAdapter{

		@Override
		protected int getDataCount() {
			// Reports no rows while the list is still null.
			return designerEstimateList!= null? designerEstimateList.size():0;
		}

		@Override
		protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_designer_detail_estimate, parent, false);
			return new DataViewHolder(view);
		}
	}

	private class DataViewHolder extends BaseViewHolder {

		ImageView headImg;
		TextView estimateNameTv;
		TextView estimateDetailTv;
		TextView estimateDateTv;

		private DataViewHolder(View itemView) {
			super(itemView);
			headImg = itemView.findViewById(R.id.head);
			estimateNameTv = itemView.findViewById(R.id.estimateName);
			estimateDetailTv = itemView.findViewById(R.id.estimateDetail);
			estimateDateTv = itemView.findViewById(R.id.estimateDate);
		}

		@Override
		public void onBindViewHolder(int position) {
			DesignerEstimateModel estimateModel = designerEstimateList.get(position);
			// Null entries are skipped; the name, content and createTime are shown as received,
			// without formatting.
			if (estimateModel != null) {
				estimateNameTv.setText(estimateModel.userName);
				estimateDetailTv.setText(estimateModel.content);
				estimateDateTv.setText(estimateModel.createTime);
				ImageManager.getInstance().loadRoundImageByUrlWithDefault(getActivity().getApplicationContext(),
						estimateModel.evaluaterHead, headImg);
			}
		}

		@Override
		public void onItemClick(View view, int position) {

		}
	}

}
