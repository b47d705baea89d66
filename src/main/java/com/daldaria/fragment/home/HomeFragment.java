/*
 * Builds the scrolling home screen from two presenter results: a home page payload and an
 * advertising payload. HomePresenter calls back into homePageResponse, queryAdvertiseResponse,
 * noData or loadFailure. Each home page result is stored in data, and HomeAdapter.computeCount
 * turns it into typeArray, a map from row position to view type. Each view holder reads that map
 * together with data and launchModel when a row is bound. The holders use getRealPosition to turn
 * a row position back into an index into the matching list. Taps on some rows open WebViewActivity
 * through intentToWebView, using URLs read from DBManager.
 */
package com.daldaria.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldaria.R;
import com.daldaria.activity.webview.WebViewActivity;
import com.daldaria.base.BaseListAdapter;
import com.daldaria.base.BaseViewHolder;
import com.daldaria.base.mvp.MVPFragment;
import com.daldaria.db.DBManager;
import com.daldaria.image.ImageManager;
import com.daldaria.model.bean.BannerModel;
import com.daldaria.model.bean.BuildingDto;
import com.daldaria.model.bean.HomePageResponseDto;
import com.daldaria.model.bean.HtmlUrlModel;
import com.daldaria.model.bean.LaunchModel;
import com.daldaria.model.bean.RecommendProgrammeDto;
import com.daldaria.util.CollectionUtil;
import com.daldaria.view.LooperBannerView;
import com.daldaria.view.VerticalLoopBannerView;
import com.daldaria.widgets.loadlayout.LoadLayout;
import com.daldaria.widgets.loadlayout.RefreshLoadView;

public class HomeFragment extends MVPFragment<HomePresenter> implements HomeContract.View, RefreshLoadView.OnRefreshListener {

    private LoadLayout loadLayout;

    /**
     * These are the view types stored in typeArray per row. I_TYPE_LOAN and I_TYPE_DESIGN have no
     * case of their own in onCreateNormalViewHolder, so they reach the default branch and are both
     * drawn by OthersViewHolder.
     */
    private static final int I_TYPE_BANNER = 1;//banner
    private static final int I_TYPE_TITLE_PRO = 2;//推荐方案title
    private static final int I_TYPE_TITLE_REC = 3;//设计title
    private static final int I_TYPE_LIST = 4;//推荐方案
    private static final int I_TYPE_GRID = 5;//设计
    private static final int I_TYPE_LOAN = 6;//free banner
    private static final int I_TYPE_DESIGN = 7;//free banner
    private static final int I_TYPE_FOOTER = 8;//footer

    private HomeAdapter adapter;
    /**
     * Holds the latest home page payload, or null before the first result. Holders read it when a
     * row is bound, so it must only be replaced together with computeCount and a notify.
     */
    private HomePageResponseDto data;
    /**
     * Holds the advertising payload, which is only read by BannerViewHolder when the banner row is
     * bound.
     */
    private LaunchModel launchModel;
    /**
     * Maps each adapter position to one of the I_TYPE_ values. It is rebuilt from scratch by
     * computeCount and shared with every view holder and with getRealPosition.
     */
    private SparseIntArray typeArray = new SparseIntArray();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_fragment, container, false);
    }

    /**
     * Builds the list in code inside the LoadLayout. The themed context supplies the scrollbar
     * style, and pull-to-refresh is routed to onLayoutRefreshLoad.
     */
    @Override
    protected void setUpView(View view) {
        setTitle(R.string.app_name);
        loadLayout = view.findViewById(R.id.loadLayout);
        loadLayout.setOnRefreshListener(this);
        RecyclerView recyclerView = new RecyclerView(new ContextThemeWrapper(getContext(), R.style.ScrollbarRecyclerView));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A two-span grid lets the building tiles sit two per row, while every other row spans
        // both columns (see the SpanSizeLookup in HomeAdapter).
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        adapter = new HomeAdapter();
        recyclerView.setAdapter(adapter);
        loadLayout.setLoadLayout(recyclerView);
    }

    @Override
    protected void setUpData() {
        // Shows the loading animation first, then runs the same pair of requests that a
        // pull-to-refresh triggers.
        loadLayout.loadingWithAnimation();
        onLayoutRefreshLoad();
    }

    @Override
    public void onLayoutRefreshLoad() {
        // The two requests run independently, so advertising may arrive before or after the page.
        // Either order works because queryAdvertiseResponse only stores its result.
        presenter.queryAdvertise();
        presenter.homePage();
    }

    @Override
    public void homePageResponse(HomePageResponseDto response) {
        loadLayout.loadCompleteWithAnimation();
        // data must be set before computeCount, which builds the row layout from it. Count and
        // types must be ready before notifyDataSetChanged asks for them. This can run twice per
        // refresh, once with the cached page and once with the server page.
        data = response;
        adapter.computeCount();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void queryAdvertiseResponse(LaunchModel response) {
        // Only stores the value without notifying the adapter. The banner picks it up the next
        // time its row is bound, for example after homePageResponse calls notifyDataSetChanged.
        launchModel = response;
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
    protected HomePresenter createPresenter() {
        return new HomePresenter(getActivity());
    }

    /**
     * Lays the rows out in this order: banner, an optional programme section (title plus one list
     * row each), an optional building section (title plus one grid tile each), then the loan,
     * design and footer rows.
     */
    private class HomeAdapter extends BaseListAdapter {

        private int count;

        /**
         * Worked example with 2 programmes and 3 buildings: banner at 0, programme title at 1,
         * list rows at 2 and 3, building title at 4, grid tiles at 5 to 7, loan at 8, design at 9,
         * footer at 10, giving count 11. With null data or both lists blank, count is 4.
         */
        void computeCount() {
            typeArray.clear();
            count = 1;
            typeArray.put(count - 1, I_TYPE_BANNER);
            if (data != null) {
                if (!CollectionUtil.isBlank(data.programmeEntities)) {
                    count = type(count, data.programmeEntities.size(), I_TYPE_TITLE_PRO, I_TYPE_LIST);
                }
                if (!CollectionUtil.isBlank(data.recommendBulidings)) {
                    count = type(count, data.recommendBulidings.size(), I_TYPE_TITLE_REC, I_TYPE_GRID);
                }
            }
            // These three rows are added even when data is null. "++count - 1" writes at the old
            // count, so count ends equal to the number of rows.
            typeArray.put(++count - 1, I_TYPE_LOAN);
            typeArray.put(++count - 1, I_TYPE_DESIGN);
            typeArray.put(++count - 1, I_TYPE_FOOTER);
        }

        @Override
        protected int getDataCount() {
            return count;
        }

        @Override
        protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder;
            switch (viewType) {
                case I_TYPE_BANNER:
                    holder = new BannerViewHolder(inflater.inflate(R.layout.home_item_banner, parent, false));
                    break;
                case I_TYPE_TITLE_PRO:
                case I_TYPE_TITLE_REC:
                    holder = new TitleViewHolder(inflater.inflate(R.layout.home_item_title, parent, false));
                    break;
                case I_TYPE_LIST:
                    holder = new ListViewHolder(inflater.inflate(R.layout.home_item_list, parent, false));
                    break;
                case I_TYPE_GRID:
                    holder = new GridViewHolder(inflater.inflate(R.layout.home_item_grid, parent, false));
                    break;
                case I_TYPE_FOOTER:
                    holder = new FooterViewHolder(inflater.inflate(R.layout.home_item_footer, parent, false));
                    break;
                default:
                    holder = new OthersViewHolder(inflater.inflate(R.layout.home_item_default, parent, false));
                    break;
            }
            return holder;
        }

        @Override
        protected int getDataViewType(int position) {
            // SparseIntArray returns 0 for a position that was never written, and 0 matches no
            // case, so such a row would fall to the default holder.
            return typeArray.get(position);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
                // Building tiles take one of the two spans, so two of them share a grid row. Every
                // other type takes both spans, which makes it full width.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int type = getDataViewType(position);
                        return I_TYPE_GRID == type ? 1 : 2;
                    }
                });
            }
        }
    }

    /**
     * Holds the top row. The horizontal banner shows advertising images and the vertical ticker
     * shows notices from the page payload.
     */
    private class BannerViewHolder extends BaseViewHolder {

        LooperBannerView bannerView;
        VerticalLoopBannerView verticalView;

        private BannerViewHolder(View view) {
            super(view);
            bannerView = view.findViewById(R.id.banner_view);
            verticalView = view.findViewById(R.id.noticeView);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Advertising is only applied when launchModel has images; otherwise the banner view
            // is left as it was.
            if (launchModel != null && !CollectionUtil.isBlank(launchModel.advertiseImages)) {
                bannerView.setListener(new LooperBannerView.OnBannerClickListener() {
                    @Override
                    public void onBannerClick(BannerModel banner) {

                    }
                });
                bannerView.setBanners(launchModel.advertiseImages);
            }
            if (data != null && !CollectionUtil.isBlank(data.notices)) {
                // Whether the top or the bottom notice is tapped, the same thing happens: the
                // tapped notice's title and url open in the web view.
                verticalView.setListener(new VerticalLoopBannerView.OnLayoutClickListener() {
                    @Override
                    public void onTopClick(String title, String url) {
                        intentToWebView(title, url);
                    }

                    @Override
                    public void onBottomClick(String title, String url) {
                        intentToWebView(title, url);
                    }
                });
                verticalView.setData(data.notices);
            }
        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }

    /**
     * Draws both the loan and the design promo rows. It picks the icon, image and text by reading
     * the row's type from typeArray.
     */
    private class OthersViewHolder extends BaseViewHolder {

        ImageView imageView;
        ImageView icoImg;
        TextView desTv;
        SpannableString spannableString;

        private OthersViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            icoImg = itemView.findViewById(R.id.ico);
            desTv = itemView.findViewById(R.id.desTv);
        }

        @Override
        public void onBindViewHolder(int position) {
            int type = typeArray.get(position);
            if (I_TYPE_LOAN == type) {
                icoImg.setImageResource(R.drawable.ico_home_ad_loan);
                imageView.setImageResource(R.drawable.free_loan);
                String content = getString(R.string.homepage_loan);
                spannableString = new SpannableString(content);
                // Text from index 6 to the end is drawn at 70% size. The string resource must
                // therefore be at least 6 characters long, or setSpan throws; the design text
                // below needs at least 8.
                spannableString.setSpan(new RelativeSizeSpan(0.7f), 6, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                desTv.setText(spannableString);
            } else if (I_TYPE_DESIGN == type) {
                icoImg.setImageResource(R.drawable.ico_home_ad_design);
                imageView.setImageResource(R.drawable.free_design);
                String content = getString(R.string.homepage_design);
                spannableString = new SpannableString(content);
                spannableString.setSpan(new RelativeSizeSpan(0.7f), 8, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                desTv.setText(spannableString);
            }
        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }

    /**
     * Draws the header of either section. The "all" link opens a different stored URL depending on
     * whether the row is the programme title or the building title.
     */
    private class TitleViewHolder extends BaseViewHolder {

        TextView titleTv;
        TextView planTv;
        HtmlUrlModel htmlUrlModel;

        private TitleViewHolder(View view) {
            super(view);
            titleTv = view.findViewById(R.id.title_tv);
            planTv = view.findViewById(R.id.plan_tv);
            // The stored URL set may not exist yet when the holder is created, so a null result
            // here is retried on each bind below.
            htmlUrlModel = DBManager.getInstance().queryHtmlUrlModel();
        }

        @Override
        public void onBindViewHolder(final int position) {
            final int type = typeArray.get(position);
            if (I_TYPE_TITLE_PRO == type) {
                titleTv.setText(getString(R.string.yige_recommend));
                planTv.setText(getString(R.string.all_plan_));
            } else if (I_TYPE_TITLE_REC == type) {
                titleTv.setText(getString(R.string.yige_design));
                planTv.setText(getString(R.string.all_houses_plan_));
            }
            if (htmlUrlModel == null) {
                htmlUrlModel = DBManager.getInstance().queryHtmlUrlModel();
            }
            // The listener captures the type from this bind, so a recycled holder always opens the
            // URL for the section it currently shows. Nothing happens when the model or that
            // section's URL is missing or empty.
            planTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (htmlUrlModel != null) {
                        if (I_TYPE_TITLE_PRO == type) {
                            if (!TextUtils.isEmpty(htmlUrlModel.code100001)) {
                                intentToWebView(getString(R.string.all_plan), htmlUrlModel.code100001);
                            }
                        } else if (I_TYPE_TITLE_REC == type) {
                            if (!TextUtils.isEmpty(htmlUrlModel.code100002)) {
                                intentToWebView(getString(R.string.all_houses_plan), htmlUrlModel.code100002);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }

    /**
     * Draws one recommended programme. Its index in data.programmeEntities is the row position
     * minus the banner and title rows.
     */
    private class ListViewHolder extends BaseViewHolder {

        HtmlUrlModel htmlUrlModel;

        ImageView imageView;
        TextView nameTv;
        TextView priceTv;
        TextView scoreTv;
        TextView contentTv;

        private ListViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image_view);
            nameTv = view.findViewById(R.id.name_tv);
            priceTv = view.findViewById(R.id.price_tv);
            scoreTv = view.findViewById(R.id.score_tv);
            contentTv = view.findViewById(R.id.content_tv);
        }

        @Override
        public void onBindViewHolder(int position) {
            // getRealPosition subtracts 2 for list rows. For example, row 2 reads
            // programmeEntities[0].
            RecommendProgrammeDto recommendProgrammeDto = data.programmeEntities.get(getRealPosition(position));
            ImageManager.getInstance().loadImageByUrl(getContext(), recommendProgrammeDto.coverImage, imageView);
            // Shows the programme name, layout name and building name joined by hyphens.
            nameTv.setText(recommendProgrammeDto.name + "-" + recommendProgrammeDto.layoutName + "-" + recommendProgrammeDto.buildingName);
            priceTv.setText(getString(R.string.homepage_rmb_p_m, recommendProgrammeDto.unitPrice));
            scoreTv.setText(getString(R.string.homepage_score, recommendProgrammeDto.score));
            contentTv.setText(recommendProgrammeDto.remark);
        }

        @Override
        public void onItemClick(View view, int position) {
            RecommendProgrammeDto recommendProgrammeDto = data.programmeEntities.get(getRealPosition(position));
            if (htmlUrlModel == null) {
                htmlUrlModel = DBManager.getInstance().queryHtmlUrlModel();
            }
            // The building page URL is code100003 with the buildingId appended as a query
            // parameter. With no stored URL the tap does nothing.
            if (htmlUrlModel != null && !TextUtils.isEmpty(htmlUrlModel.code100003)) {
                intentToWebView(recommendProgrammeDto.buildingName, htmlUrlModel.code100003 + "?buildingId=" + recommendProgrammeDto.buildingId);
            }
        }
    }

    /**
     * Draws one building tile in the two-column part of the grid. Its padding depends on where the
     * tile sits in that block, so the gaps between tiles match the outer edges.
     */
    private class GridViewHolder extends BaseViewHolder {

        /**
         * This must match the span count of 2 set on the GridLayoutManager, or the edge tests in
         * getPadding would point at the wrong columns.
         */
        final int COLUMN = 2;
        final int LEFT;
        final int TOP;
        final int RIGHT;
        final int BOTTOM;
        HtmlUrlModel htmlUrlModel;

        RelativeLayout planLayout;
        ImageView planImg;
        TextView planTv;

        int padding;

        private GridViewHolder(View view) {
            super(view);
            LEFT = 0;//左
            TOP = 1;//上
            RIGHT = 2;//右
            BOTTOM = 3;//下
            planLayout = view.findViewById(R.id.plan_layout);
            planImg = view.findViewById(R.id.image_view);
            planTv = view.findViewById(R.id.plan_tv);
            int screenWidth = getScreenWidth(getActivity().getApplicationContext());
            // Every tile is half the screen wide and a third of it tall; for example, a 1080 px
            // screen gives 540 by 360 px.
            planLayout.setLayoutParams(new RecyclerView.LayoutParams(screenWidth / 2, screenWidth / 3));
            padding = getResources().getDimensionPixelOffset(R.dimen.dp_5);
        }

        @Override
        public void onBindViewHolder(int position) {
            // The position is turned into a 0-based tile index first, so both getPadding and the
            // list lookup work on the index within the building block.
            position = getRealPosition(position);
            // The outer edges get 2x padding and the inner edges 1x. Two neighbouring tiles
            // therefore leave a 2x gap, the same as the border.
            planLayout.setPadding(getPadding(position, LEFT), getPadding(position, TOP), getPadding(position, RIGHT), getPadding(position, BOTTOM));
            BuildingDto buildingDto = data.recommendBulidings.get(position);
            planTv.setText(getString(R.string.homepage_recommend_content, buildingDto.buildingName, buildingDto.recommondLayoutCount, buildingDto.recommondPrommeCount));
            ImageManager.getInstance().loadImageByUrl(getContext(), buildingDto.coverImage, planImg);
        }

        @Override
        public void onItemClick(View view, int position) {
            // A tap opens the building page the same way ListViewHolder does, using code100003
            // plus buildingId. The URL model is read lazily on the first tap.
            BuildingDto buildingDto = data.recommendBulidings.get(getRealPosition(position));
            if (htmlUrlModel == null) {
                htmlUrlModel = DBManager.getInstance().queryHtmlUrlModel();
            }
            if (htmlUrlModel != null && !TextUtils.isEmpty(htmlUrlModel.code100003)) {
                intentToWebView(buildingDto.buildingName, htmlUrlModel.code100003 + "?buildingId=" + buildingDto.buildingId);
            }
        }

        // direction: 0 left, 1 top, 2 right, 3 bottom
        private int getPadding(int position, int direction) {
            // Worked example with 3 buildings and tile index 2: left is 2x (2 % 2 == 0), top is 1x
            // (2 / 2 == 1), right is 1x, and bottom is 2x because it sits on the last row.
            switch (direction) {
                case 0:
                    return position % COLUMN == 0 ? padding * 2 : padding;
                case 1:
                    return position / COLUMN == 0 ? padding * 2 : padding;
                case 2:
                    return position % COLUMN == COLUMN - 1 ? padding * 2 : padding;
                case 3:
                    // (position + COLUMN) / COLUMN is the 1-based row number, so the bottom edge
                    // doubles on the last row of the current buildings (3 buildings give 2 rows).
                    return (position + COLUMN) / COLUMN == (data.recommendBulidings.size() + COLUMN - 1) / COLUMN ? padding * 2 : padding;
            }
            // Only reached for a direction outside 0 to 3, which gives no padding.
            return 0;
        }
    }

    private class FooterViewHolder extends BaseViewHolder {

        private FooterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindViewHolder(int position) {

        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }

    /**
     * Writes titleType at count, then dataSize rows of listType right after it, and returns the
     * next free position. Because i and count advance together, count ends at start + 1 +
     * dataSize; for example, start 1 with 2 items gives 4.
     */
    private int type(int count, int dataSize, int titleType, int listType) {
        typeArray.put(count++, titleType);
        for (int i = count, size = count + dataSize; i < size; i++, count++) {
            typeArray.put(i, listType);
        }
        return count;
    }

    /**
     * Undoes the layout built in computeCount. List rows skip the banner and title (minus 2). Grid
     * rows also skip the whole programme section when it exists: with 2 programmes, row 5 becomes
     * 5 - (3 + 2) = 0. Rows of any other type are returned unchanged.
     */
    private int getRealPosition(int position) {
        if (I_TYPE_LIST == typeArray.get(position)) {
            position -= 2;
        } else if (I_TYPE_GRID == typeArray.get(position)) {
            if (!CollectionUtil.isBlank(data.programmeEntities)) {
                position -= (3 + data.programmeEntities.size());
            } else {
                position -= 2;
            }
        }
        return position;
    }

    private static int getScreenWidth(Context context) {
        // Returns the full display width in pixels, which GridViewHolder uses to size its tiles.
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Opens WebViewActivity, passing the title and URL under the extra keys that activity is given
     * here.
     */
    private void intentToWebView(String title, String url) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("key_action_webView_title", title);
        intent.putExtra("key_action_webView_url", url);
        getActivity().startActivity(intent);
    }
}
