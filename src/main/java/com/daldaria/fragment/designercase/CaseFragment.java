/*
 * Shows a designer's cases in a pull-to-refresh recycler wrapped by a LoadLayout, with
 * CasePresenter supplying the data. setUpView builds the recycler and adapter. setUpData reads the
 * designer id from the arguments and starts a refresh. onRefresh asks the presenter, which answers
 * through caseResponse, noData or loadFailure and then onRefreshCompleted. The adapter and view
 * holders read the fragment's designerCaseList field directly.
 */
package com.daldaria.fragment.designercase;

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
import com.daldaria.model.bean.DesignerCaseModel;
import com.daldaria.widgets.loadlayout.LoadLayout;
import com.daldaria.widgets.loadlayout.RefreshLoadView;
import com.daldaria.widgets.swiperefresh.DividerItemDecoration;
import com.daldaria.widgets.swiperefresh.MyLinearLayoutManager;
import com.daldaria.widgets.swiperefresh.PullRefreshRecycler;

import java.util.ArrayList;

/**
 * Null-check warnings are suppressed because results such as getArguments() and getActivity() are
 * dereferenced without checks.
 */
@SuppressWarnings("ConstantConditions")
public class CaseFragment
		extends MVPFragment<CasePresenter>
		implements CaseContract.View,
				   PullRefreshRecycler.OnRecyclerRefreshListener,
				   RefreshLoadView.OnRefreshListener {

	private LoadLayout loadLayout;
	private PullRefreshRecycler recycler;
	private DataAdapter adapter;

	/**
	 * Null until the first action-0 response; a refresh replaces it and other actions append to
	 * it.
	 */
	private ArrayList<DesignerCaseModel> designerCaseList;
	private String id;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.case_fragment, container, false);
	}

	@Override
	protected CasePresenter createPresenter() {
		return new CasePresenter(getActivity());
	}

	@Override
	protected void setUpView(View view) {

		loadLayout = view.findViewById(R.id.loadLayout);
		loadLayout.setOnRefreshListener(this);

		// The recycler is built in code and handed to loadLayout through setLoadLayout once it is
		// fully configured.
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
		// The id has to be read before the refresh starts, because onRefresh passes this field to
		// the presenter.
		id = getArguments().getString("designer_user_id");
		recycler.onRefresh();
	}

	@Override
	public void caseResponse(int action, ArrayList<DesignerCaseModel> designerCaseList) {
		// Action 0 replaces the list with the received one and leaves the loading state; other
		// actions append, which needs an earlier action-0 response to have set the list.
		if (action == 0) {
			loadLayout.loadCompleteWithOutAnimation();
			this.designerCaseList = designerCaseList;
		} else {
			this.designerCaseList.addAll(designerCaseList);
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
		// Only a full reload (action 0) switches loadLayout to its loading state; other actions
		// query without it.
		if (action == 0) {
			loadLayout.loadingWithOutAnimation();
		}
		presenter.queryCaseById(action, id);
	}

	@Override
	public void onLayoutRefreshLoad() {
		// Reloads from the LoadLayout's listener as action 0, so the list is replaced rather than
		// appended.
		onRefresh(0);
	}

	private class DataAdapter extends BaseListAdapter{

		@Override
		protected int getDataCount() {
			// Zero rows until the first response sets the list.
			return designerCaseList!= null? designerCaseList.size():0;
		}

		@Override
		protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_designer_detail_case, parent, false);
			return new DataViewHolder(view);
		}
	}

	private class DataViewHolder extends BaseViewHolder {

		ImageView blogImg;
		TextView blogNameTv;
		TextView blogUserTv;
		TextView blogDetailTv;

		private DataViewHolder(View itemView) {
			super(itemView);
			blogImg = itemView.findViewById(R.id.blogImg);
			blogNameTv = itemView.findViewById(R.id.blogName);
			blogUserTv = itemView.findViewById(R.id.blogUser);
			blogDetailTv = itemView.findViewById(R.id.blogDetail);
		}

		@Override
		public void onBindViewHolder(int position) {
			DesignerCaseModel caseModel = designerCaseList.get(position);
			if (caseModel != null) {
				blogNameTv.setText(caseModel.buildingName);
				blogUserTv.setText(caseModel.designUserName);
				// The parts are joined without separators: unitPrice 3000 and designFee 200 give
				// "3000元/平200/平米别墅".
				blogDetailTv.setText((caseModel.unitPrice + "元/平" +
						caseModel.designFee + "/平米别墅"));
				ImageManager.getInstance().loadImageByUrl(getActivity().getApplicationContext(),
						caseModel.coverImage, blogImg);
			}
		}

		@Override
		public void onItemClick(View view, int position) {

		}
	}



}
