/*
 * Shows a list of designers that can be filtered by city, skill and company through a three-tab
 * dropdown menu. setUpView must run before setUpData, because setHeaderPopupViews creates the
 * adapters, the pull-refresh list and the LoadLayout that every later callback uses. setUpData
 * asks the presenter for filter conditions. The View callbacks headerCity, headerSkill and
 * headerCompany then fill the filter lists, and loadDesignerData starts a list refresh that goes
 * through onRefresh to presenter.queryDesignerPage and comes back in designerResponse. Selecting a
 * filter row stores its code and selection index in fields the inner holders read, then reloads
 * the list with all three current filters.
 */
package com.daldaria.fragment.design;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldaria.R;
import com.daldaria.activity.designerdetail.DesignerDetailActivity;
import com.daldaria.base.BaseListAdapter;
import com.daldaria.base.BaseViewHolder;
import com.daldaria.base.mvp.MVPFragment;
import com.daldaria.image.ImageManager;
import com.daldaria.model.bean.DesignConditionModel;
import com.daldaria.model.bean.DesignerModel;
import com.daldaria.util.CollectionUtil;
import com.daldaria.widgets.dropdownmenu.DropDownMenu;
import com.daldaria.widgets.loadlayout.LoadLayout;
import com.daldaria.widgets.loadlayout.RefreshLoadView;
import com.daldaria.widgets.swiperefresh.DividerItemDecoration;
import com.daldaria.widgets.swiperefresh.MyLinearLayoutManager;
import com.daldaria.widgets.swiperefresh.PullRefreshRecycler;

import java.util.ArrayList;
import java.util.List;

public class DesignerFragment extends MVPFragment<DesignerPresenter> implements DesignerContract.View, PullRefreshRecycler.OnRecyclerRefreshListener, RefreshLoadView.OnRefreshListener {
    private DropDownMenu mDesignerMenu;
    /**
     * Tab titles for the dropdown menu; their order must match the order of the panels added to
     * recyclerViewList in setHeaderPopupViews: city, skill, company.
     */
    private String headers[] = {"所在城市", "擅长设计", "所属公司"};
    private LoadLayout loadLayout;
    private PullRefreshRecycler recycler;
    private List<DesignConditionModel.City> cityList = new ArrayList<>();
    private HeaderCityAdapter cityAdapter;
    /**
     * Index into cityList of the highlighted row, plus the previous index so that row can be
     * redrawn without highlight; both start at 0, the "all" placeholder row that headerCity
     * inserts.
     */
    private int citySelectPosition, lastCitySelectPosition;

    private List<DesignConditionModel.Skill> skillList = new ArrayList<>();
    private HeaderSkillAdapter skillAdapter;
    private int skillSelectPosition, lastSkillSelectPosition;

    private List<DesignConditionModel.Company> companyList = new ArrayList<>();
    private HeaderCompanyAdapter companyAdapter;
    private int companySelectPosition, lastCompanySelectPosition;
    /**
     * Null until the first designerResponse with action 0; DesignerAdapter counts null as zero
     * rows. A refresh replaces the reference with the received list, and load more appends to it.
     */
    private ArrayList<DesignerModel> designerList;
    private DesignerAdapter adapter;
    /**
     * Filter values passed to queryDesignerPage: null before any selection, an empty string when
     * the "all" row is chosen, otherwise the selected code or id.
     */
    private String cityCode;
    private String skillCode;
    private String companyId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.designer_fragment, container, false);
    }

    @Override
    protected void setUpView(View view) {
        setTitle(R.string.designer);
        // Must be looked up before setHeaderPopupViews, which ends by handing the panels and the
        // list to this menu.
        mDesignerMenu = view.findViewById(R.id.mDesignerMenu);
        setHeaderPopupViews();
    }

    @Override
    protected void setUpData() {
        // Only the filter conditions are requested here; the designer list is loaded later, from
        // loadDesignerData.
        loadLayout.loadingWithAnimation();
        presenter.queryDesignerCondition();
    }

    @Override
    public void onRefresh(int action) {
        // The current filter fields are sent as they are, so a pull to refresh or load more keeps
        // whatever city, skill and company are selected.
        presenter.queryDesignerPage(action, cityCode, skillCode, companyId);
    }

    @Override
    public void loadDesignerData() {
        // Ends the animated loading state from setUpData, shows a loading state without animation,
        // then asks the recycler to refresh; this fragment is its refresh listener, so the page
        // query goes through onRefresh.
        loadLayout.loadCompleteWithAnimation();
        loadLayout.loadingWithOutAnimation();
        recycler.onRefresh();
    }

    @Override
    public void onRefreshCompleted() {
        recycler.onRefreshCompleted();
    }

    @Override
    public void onLayoutRefreshLoad() {
        // Retry handler of the LoadLayout: it repeats setUpData's steps, so a retry reloads the
        // filter conditions before the list.
        loadLayout.loadingWithAnimation();
        presenter.queryDesignerCondition();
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
    public void headerCity(ArrayList<DesignConditionModel.City> cityList) {
        // The list is rebuilt with a placeholder of code "-1" at index 0, so server entries shift
        // by one; for example, received [A, B] becomes [placeholder, A, B], and tapping index 2
        // selects B.
        this.cityList.clear();
        this.cityList.add(new DesignConditionModel.City("-1", "所在城市"));
        this.cityList.addAll(cityList);
        cityAdapter.notifyDataSetChanged();
    }

    @Override
    public void headerSkill(ArrayList<DesignConditionModel.Skill> skillList) {
        // Same rule as headerCity: the "-1" placeholder takes index 0 and stands for no skill
        // filter.
        this.skillList.clear();
        this.skillList.add(new DesignConditionModel.Skill("-1", "擅长设计"));
        this.skillList.addAll(skillList);
        skillAdapter.notifyDataSetChanged();
    }

    @Override
    public void headerCompany(ArrayList<DesignConditionModel.Company> companyList) {
        // Same rule as headerCity: the "-1" placeholder takes index 0 and stands for no company
        // filter.
        this.companyList.clear();
        this.companyList.add(new DesignConditionModel.Company("-1", "所属公司"));
        this.companyList.addAll(companyList);
        companyAdapter.notifyDataSetChanged();
    }

    @Override
    public void designerResponse(int action, ArrayList<DesignerModel> designerList) {
        // action 0: pull to refresh, otherwise load more
        if (action == 0) {
            // A refresh result hides the loading state even when the list is empty.
            loadLayout.loadCompleteWithOutAnimation();
            this.designerList = designerList;
            adapter.notifyDataSetChanged();
            // An empty or blank first page turns load more off, so the user cannot page past an
            // empty result.
            if (!CollectionUtil.isBlank(designerList)) recycler.enableLoadMore(true);
            else recycler.enableLoadMore(false);
        } else {
            // A blank page during load more keeps the rows already shown and only stops further
            // paging.
            if (!CollectionUtil.isBlank(designerList)) {
                this.designerList.addAll(designerList);
                adapter.notifyDataSetChanged();
                recycler.enableLoadMore(true);
            } else {
                recycler.enableLoadMore(false);
            }
        }
    }

    @Override
    protected DesignerPresenter createPresenter() {
        return new DesignerPresenter(getActivity());
    }

    /**
     * 设置头部的PopupWindow显示内容
     */
    private void setHeaderPopupViews() {
        // The panels are added in the same order as headers, so each tab opens its matching list.
        List<View> recyclerViewList = new ArrayList<>(3);
        RecyclerView headerCityView = new RecyclerView(getActivity());
        headerCityView.setBackgroundColor(Color.WHITE);
        headerCityView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.list_divider)));
        headerCityView.setLayoutManager(new MyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        cityAdapter = new HeaderCityAdapter();
        headerCityView.setAdapter(cityAdapter);

        RecyclerView headerSkillView = new RecyclerView(getActivity());
        headerSkillView.setBackgroundColor(Color.WHITE);
        headerSkillView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.list_divider)));
        headerSkillView.setLayoutManager(new MyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        skillAdapter = new HeaderSkillAdapter();
        headerSkillView.setAdapter(skillAdapter);

        RecyclerView headerCompanyView = new RecyclerView(getActivity());
        headerCompanyView.setBackgroundColor(Color.WHITE);
        headerCompanyView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.list_divider)));
        headerCompanyView.setLayoutManager(new MyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        companyAdapter = new HeaderCompanyAdapter();
        headerCompanyView.setAdapter(companyAdapter);

        recyclerViewList.add(headerCityView);
        recyclerViewList.add(headerSkillView);
        recyclerViewList.add(headerCompanyView);
        // The designer list is created in code, wrapped by the LoadLayout for loading, failure and
        // empty states, and the LoadLayout becomes the menu's content view.
        recycler = new PullRefreshRecycler(getContext());
        recycler.setLayoutManager(new MyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recycler.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.list_divider)));
        // This fragment listens both to the list refresh here and to the LoadLayout retry below.
        recycler.setOnRefreshListener(this);
        recycler.enablePullToRefresh(true);
        adapter = new DesignerAdapter();
        recycler.setAdapter(adapter);
        loadLayout = new LoadLayout(getContext());
        loadLayout.setLoadLayout(recycler);
        loadLayout.setOnRefreshListener(this);
        mDesignerMenu.setDropDownMenu(headers, recyclerViewList, loadLayout);
    }

    /**
     * 刷新全部的内容
     */
    private void refreshContent(String tabContent) {
        // Callers store the new filter value before calling this, so the refresh started here
        // already uses it. The tab text is set and the menu closed before the reload.
        mDesignerMenu.setTabText(tabContent);
        mDesignerMenu.closeMenu();
        recycler.onRefresh();
    }

    /**
     * 设计师Item ViewHolder
     */
    private class DesignViewHolder extends BaseViewHolder {
        ImageView avatarImg;
        TextView nameTv;
        TextView statusTv;
        TextView companyTv;
        TextView appointmentTv;
        TextView priceTv;

        private DesignViewHolder(View itemView) {
            super(itemView);
            avatarImg = itemView.findViewById(R.id.avatarImg);
            nameTv = itemView.findViewById(R.id.nameTv);
            statusTv = itemView.findViewById(R.id.statusTv);
            companyTv = itemView.findViewById(R.id.companyTv);
            appointmentTv = itemView.findViewById(R.id.appointmentTv);
            priceTv = itemView.findViewById(R.id.priceTv);
        }

        @Override
        public void onBindViewHolder(int position) {
            // position indexes designerList directly, so it relies on DesignerAdapter reporting
            // designerList.size() as the data count.
            DesignerModel designer = designerList.get(position);
            if (designer != null) {
                nameTv.setText(designer.userName);
                statusTv.setVisibility(designer.signFlag ? View.VISIBLE : View.GONE);
                // Renders as "<city> | <company>" on one line.
                companyTv.setText(designer.cityName + " | " + designer.companyName);
                // The interview count fills the placeholder of the designer_interview string
                // resource.
                appointmentTv.setText(getString(R.string.designer_interview, designer.interviewCount));
                priceTv.setText(designer.designPrice);
                ImageManager.getInstance().loadRoundImageByUrlWithDefault(getContext(), designer.head, avatarImg);
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // The tapped DesignerModel is passed whole to the detail screen as an extra.
            Intent intent = new Intent(getActivity(), DesignerDetailActivity.class);
            // The extra key must match the one the detail screen reads.
            intent.putExtra("designer_detail_key", designerList.get(position));
            startActivity(intent);
        }
    }

    /**
     * 设计师Item Adapter
     */
    private class DesignerAdapter extends BaseListAdapter {
        @Override
        protected int getDataCount() {
            // Zero rows before the first refresh response sets designerList.
            return designerList == null ? 0 : designerList.size();
        }

        @Override
        protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.designer_item, parent, false);
            return new DesignViewHolder(view);
        }
    }

    /**
     * 城市Header Item　Adapter
     */
    private class HeaderCityAdapter extends BaseListAdapter {
        @Override
        protected int getDataCount() {
            // cityList starts as an empty list and is only cleared and refilled, so in practice
            // this returns its size.
            return cityList == null ? 0 : cityList.size();
        }

        @Override
        protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
            View headerItemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_designer_header, parent, false);
            return new HeaderCityViewHolder(headerItemView);
        }
    }

    /**
     * 城市Header Item ViewHolder
     */
    private class HeaderCityViewHolder extends BaseViewHolder {
        TextView mItemContentTv;
        ImageView mItemSelectImg;

        private HeaderCityViewHolder(View itemView) {
            super(itemView);
            mItemContentTv = itemView.findViewById(R.id.mItemContentTv);
            mItemSelectImg = itemView.findViewById(R.id.mItemSelectImg);
        }

        @Override
        public void onBindViewHolder(int position) {
            DesignConditionModel.City city = cityList.get(position);
            if (city != null) {
                // The "-1" placeholder row reads "全部" in the panel, while its name is the tab
                // title used by refreshContent.
                if ("-1".equals(city.cityCode)) mItemContentTv.setText("全部");
                else mItemContentTv.setText(city.cityName);
                // Only the row at citySelectPosition gets the highlight color and the check mark;
                // every other row is reset, because holders are reused.
                if (citySelectPosition == position) {
                    mItemContentTv.setTextColor(getResources().getColor(R.color.color_fb4d4a));
                    mItemSelectImg.setVisibility(View.VISIBLE);
                } else {
                    mItemContentTv.setTextColor(getResources().getColor(R.color.color_262626));
                    mItemSelectImg.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // A "-1" code becomes an empty string, which means no city filter in the query.
            String code = cityList.get(position).cityCode;
            cityCode = "-1".equals(code) ? "" : code;
            citySelectPosition = position;
            // Both the new and the previous row are rebound so the highlight moves; for example,
            // with last 0 and a tap on 3, row 3 gains the mark and row 0 loses it. A second tap on
            // the same row notifies that row twice.
            cityAdapter.notifyItemChanged(citySelectPosition);
            cityAdapter.notifyItemChanged(lastCitySelectPosition);
            // The placeholder's name is "所在城市", so choosing "all" restores the original tab title.
            refreshContent(cityList.get(position).cityName);
            // Recorded last, so the two notifications above still see the previous index.
            lastCitySelectPosition = citySelectPosition;
        }
    }

    /**
     * 擅长技能Header Item　Adapter
     */
    private class HeaderSkillAdapter extends BaseListAdapter {
        @Override
        protected int getDataCount() {
            return skillList == null ? 0 : skillList.size();
        }

        @Override
        protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
            View headerItemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_designer_header, parent, false);
            return new HeaderSkillViewHolder(headerItemView);
        }
    }

    /**
     * 擅长技能Header Item ViewHolder
     */
    private class HeaderSkillViewHolder extends BaseViewHolder {
        TextView mItemContentTv;
        ImageView mItemSelectImg;

        private HeaderSkillViewHolder(View itemView) {
            super(itemView);
            mItemContentTv = itemView.findViewById(R.id.mItemContentTv);
            mItemSelectImg = itemView.findViewById(R.id.mItemSelectImg);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Same binding rules as the city holder, applied to skillList and skillSelectPosition.
            DesignConditionModel.Skill skill = skillList.get(position);
            if (skill != null) {
                if ("-1".equals(skill.skillCode)) mItemContentTv.setText("全部");
                else mItemContentTv.setText(skill.skillName);
                if (skillSelectPosition == position) {
                    mItemContentTv.setTextColor(getResources().getColor(R.color.color_fb4d4a));
                    mItemSelectImg.setVisibility(View.VISIBLE);
                } else {
                    mItemContentTv.setTextColor(getResources().getColor(R.color.color_262626));
                    mItemSelectImg.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void onBindViewHolder(int position, List<Object> payloads) {
            // Payload binds are left to BaseViewHolder's own handling.
            super.onBindViewHolder(position, payloads);
        }

        @Override
        public void onItemClick(View view, int position) {
            String code = skillList.get(position).skillCode;
            // A "-1" code becomes an empty string, meaning no skill filter.
            skillCode = "-1".equals(code) ? "" : code;
            skillSelectPosition = position;
            // The new and previous rows are both rebound so the highlight moves, as in the city
            // holder.
            skillAdapter.notifyItemChanged(skillSelectPosition);
            skillAdapter.notifyItemChanged(lastSkillSelectPosition);
            refreshContent(skillList.get(position).skillName);
            // Recorded after the refresh so the notifications above used the old index.
            lastSkillSelectPosition = skillSelectPosition;
        }

    }

    /**
     * 公司Header Item　Adapter
     */
    private class HeaderCompanyAdapter extends BaseListAdapter {
        @Override
        protected int getDataCount() {
            return companyList == null ? 0 : companyList.size();
        }

        @Override
        protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
            View headerItemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_designer_header, parent, false);
            return new HeaderCompanyViewHolder(headerItemView);
        }
    }

    /**
     * 公司Header Item ViewHolder
     */
    private class HeaderCompanyViewHolder extends BaseViewHolder {
        TextView mItemContentTv;
        ImageView mItemSelectImg;

        private HeaderCompanyViewHolder(View itemView) {
            super(itemView);
            mItemContentTv = itemView.findViewById(R.id.mItemContentTv);
            mItemSelectImg = itemView.findViewById(R.id.mItemSelectImg);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Same binding rules as the city holder, applied to companyList and
            // companySelectPosition.
            DesignConditionModel.Company company = companyList.get(position);
            if (company != null) {
                if ("-1".equals(company.companyId)) mItemContentTv.setText("全部");
                else mItemContentTv.setText(company.companyName);
                if (companySelectPosition == position) {
                    mItemContentTv.setTextColor(getResources().getColor(R.color.color_fb4d4a));
                    mItemSelectImg.setVisibility(View.VISIBLE);
                } else {
                    mItemContentTv.setTextColor(getResources().getColor(R.color.color_262626));
                    mItemSelectImg.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void onBindViewHolder(int position, List<Object> payloads) {
            // When this overload is used, only the check mark is toggled; the text color stays as
            // the full bind last set it.
            if (companySelectPosition == position) mItemSelectImg.setVisibility(View.VISIBLE);
            else mItemSelectImg.setVisibility(View.GONE);
        }

        @Override
        public void onItemClick(View view, int position) {
            String id = companyList.get(position).companyId;
            // A "-1" id becomes an empty string, meaning no company filter.
            companyId = "-1".equals(id) ? "" : id;
            companySelectPosition = position;
            // The new and previous rows are rebound so the check mark moves, then the list reloads
            // with the new company filter.
            companyAdapter.notifyItemChanged(companySelectPosition);
            companyAdapter.notifyItemChanged(lastCompanySelectPosition);
            refreshContent(companyList.get(position).companyName);
            // Stored last so the notification of the previous row above used the old index.
            lastCompanySelectPosition = companySelectPosition;
        }
    }

}
