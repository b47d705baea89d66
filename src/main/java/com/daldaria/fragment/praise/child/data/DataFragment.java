/*
 * Shows one paged list for a class and type, filled either with goods or with blog posts,
 * whichever the first page returns. setUpView builds a pull-to-refresh recycler inside a load
 * layout. setUpData then reads the ids from the arguments and starts a load, which asks the
 * presenter for a page. The presenter answers through goodResponse or blogResponse and then
 * onRefreshCompleted, or with noData or onLoadFailure when there is nothing to show. The type
 * field decides which list and row layout the adapter uses; once set, a response of the other kind
 * never changes it.
 */
package com.daldaria.fragment.praise.child.data;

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
import com.daldaria.model.bean.GoodsInfoResponseDto;
import com.daldaria.model.bean.ProductBlogResponseDto;
import com.daldaria.util.CollectionUtil;
import com.daldaria.widgets.loadlayout.LoadLayout;
import com.daldaria.widgets.loadlayout.RefreshLoadView;
import com.daldaria.widgets.swiperefresh.DividerItemDecoration;
import com.daldaria.widgets.swiperefresh.MyLinearLayoutManager;
import com.daldaria.widgets.swiperefresh.PullRefreshRecycler;

import java.util.List;

public class DataFragment extends MVPFragment<DataPresenter>
        implements DataContract.View, PullRefreshRecycler.OnRecyclerRefreshListener,
        RefreshLoadView.OnRefreshListener {

    private LoadLayout loadLayout;
    private PullRefreshRecycler recycler;

    private DataAdapter adapter;

    private String gcId;
    private String typeId;
    private String dataSource;

    /**
     * Row kinds. type stays -1 until the first page arrives, and while it is -1 the adapter shows
     * zero rows.
     */
    private final int TYPE_BLOG = 0;
    private final int TYPE_GOOD = 1;

    private int type = -1;

    /**
     * Only the list that matches type is read; the other one is left untouched.
     */
    private List<GoodsInfoResponseDto> goodsInfoList;
    private List<ProductBlogResponseDto> productBlogList;

    public DataFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_praise_data, container, false);
    }

    @Override
    protected void setUpView(View view) {
        loadLayout = view.findViewById(R.id.loadLayout);

        // The recycler is created in code instead of being inflated, and setLoadLayout below
        // places it in the load layout.
        recycler = new PullRefreshRecycler(getContext());
        recycler.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dp_6), 0, 0);
        // With top padding and clipToPadding off, the gap appears above the first row, but rows
        // scroll through it.
        recycler.setClipToPadding(false);
        recycler.setLayoutManager(new MyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recycler.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.list_divider)));
        recycler.setOnRefreshListener(this);
        recycler.enablePullToRefresh(true);
        adapter = new DataAdapter();
        recycler.setAdapter(adapter);

        loadLayout.setLoadLayout(recycler);
        loadLayout.setOnRefreshListener(this);
    }

    @Override
    protected void setUpData() {
        // initData must run before the load starts, because the query uses the ids it sets.
        initData();
        recycler.onRefresh();
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Without arguments the three ids stay null, and the presenter puts those nulls into the
        // query map.
        if (bundle!= null) {
            gcId = bundle.getString("praise_gc_id");
            typeId = bundle.getString("praise_type_id");
            dataSource = bundle.getString("praise_data_source");
        }
    }

    @Override
    protected DataPresenter createPresenter() {
        return new DataPresenter(getActivity());
    }

    @Override
    public void onRefresh(int action) {
        // The presenter treats action 0 as a first-page reload and any other value as load-more.
        loadLayout.loadingWithAnimation();
        presenter.queryGoodsInfo(action, gcId, typeId, dataSource);
    }

    @Override
    public void onLayoutRefreshLoad() {
        loadLayout.loadingWithAnimation();
        // Always requests the first page (action 0), so a reload from the load layout restarts
        // paging from page 1.
        presenter.queryGoodsInfo(0, gcId, typeId, dataSource);
    }

    @Override
    public void goodResponse(int action, List<GoodsInfoResponseDto> goodsInfoList) {
        // Action 0 replaces the list; any other action appends to it.
        if (action == 0) {
            // Once blogs are shown they keep their place, so a first page of goods that arrives
            // afterwards is ignored.
            if (type != TYPE_BLOG) {
                type = TYPE_GOOD;
                // The list reference itself is kept, so later load-more pages are added into the
                // list passed in here.
                this.goodsInfoList = goodsInfoList;
                adapter.notifyDataSetChanged();
                if (!CollectionUtil.isBlank(goodsInfoList)) {
                    recycler.enableLoadMore(true);
                } else {
                    recycler.enableLoadMore(false);
                }
            }
        } else {
            // Appends only when goods are already shown; a goods page that arrives while blogs are
            // shown, or while nothing is shown, is dropped.
            if (TYPE_GOOD == type) {
                if (!CollectionUtil.isBlank(goodsInfoList)) {
                    this.goodsInfoList.addAll(goodsInfoList);
                    recycler.enableLoadMore(true);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty next page turns load-more off, which marks the end of the list.
                    recycler.enableLoadMore(false);
                }
            }
        }
    }

    @Override
    public void blogResponse(int action, List<ProductBlogResponseDto> productBlogResponseDtoList) {
        if (action == 0) {
            // Mirror of goodResponse: once goods are shown, a first page of blogs is ignored.
            if (TYPE_GOOD != type) {
                type = TYPE_BLOG;
                this.productBlogList = productBlogResponseDtoList;
                adapter.notifyDataSetChanged();
                if (!CollectionUtil.isBlank(productBlogResponseDtoList)) {
                    recycler.enableLoadMore(true);
                } else {
                    recycler.enableLoadMore(false);
                }
            }
        } else {
            // Appends only while blogs are shown; an empty page turns load-more off.
            if (type == TYPE_BLOG) {
                if (!CollectionUtil.isBlank(productBlogResponseDtoList)) {
                    this.productBlogList.addAll(productBlogResponseDtoList);
                    recycler.enableLoadMore(true);
                    adapter.notifyDataSetChanged();
                } else {
                    recycler.enableLoadMore(false);
                }
            }
        }
    }

    @Override
    public void onRefreshCompleted() {
        // Stops both the load layout's animation and the recycler's refresh indicator. The
        // presenter calls this before noData or onLoadFailure, so those states replace the
        // completed one.
        loadLayout.loadCompleteWithAnimation();
        recycler.onRefreshCompleted();
    }

    @Override
    public void onLoadFailure() {
        loadLayout.loadFailureWithAnimation();
    }

    @Override
    public void noData() {
        loadLayout.noDataWithAnimation();
    }

    private class DataAdapter extends BaseListAdapter {

        @Override
        protected int getDataCount() {
            // Zero while type is unset; otherwise the size of the list for the current type, with
            // a null list counting as zero.
            return TYPE_GOOD == type ? goodsInfoList == null ? 0 : goodsInfoList.size() :
                    type == TYPE_BLOG ? productBlogList == null ? 0 : productBlogList.size() : 0;

        }

        @Override
        protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored, so every row follows the current type and shares one layout.
            // The holder is null only while type is unset, when getDataCount reports zero rows.
            BaseViewHolder holder = null;
            if (TYPE_GOOD == type) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_praise_good, parent, false);
                holder = new GoodViewHolder(view);
            } else if (type == TYPE_BLOG) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_praise_blog, parent, false);
                holder = new BlogViewHolder(view);
            }
            return holder;
        }
    }

    private class GoodViewHolder extends BaseViewHolder {

        ImageView goodImg;
        TextView goodName;
        TextView goodPrice;
        TextView goodDescription;
        TextView goodDate;
        TextView goodPeople;

        private GoodViewHolder(View itemView) {
            super(itemView);
            goodImg = itemView.findViewById(R.id.goodImg);
            goodName = itemView.findViewById(R.id.goodName);
            goodPrice = itemView.findViewById(R.id.goodPrice);
            goodDescription = itemView.findViewById(R.id.goodDescription);
            goodDate = itemView.findViewById(R.id.goodDate);
            goodPeople = itemView.findViewById(R.id.goodPeople);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Rows exist only while type is TYPE_GOOD, because only then does getDataCount count
            // this list.
            GoodsInfoResponseDto item = goodsInfoList.get(position);
            if (item != null) {
                goodName.setText(item.goodsName);
                // The price interval is formatted into the praise_good_price string resource.
                goodPrice.setText(getString(R.string.praise_good_price, item.priceInterval));
                goodDescription.setText(item.goodsDescription);
                // Brand and add time share one line, separated by a bar.
                goodDate.setText(item.brandName + " | " + item.goodsAddTime);
                goodPeople.setText(item.goodsSerial);
                // Images load with the application context rather than the activity.
                ImageManager.getInstance().loadImageByUrl(getActivity().getApplicationContext(), item.coverImage, goodImg);
            }
        }

        /**
         * Tapping a row does nothing.
         */
        @Override
        public void onItemClick(View v, int position) {
        }
    }

    /**
     * A view holder for blog rows.
     */
    private class BlogViewHolder extends BaseViewHolder {

        ImageView blogImg;
        TextView blogName;
        TextView blogDate;
        TextView blogPeople;

        private BlogViewHolder(View itemView) {
            super(itemView);
            blogImg = itemView.findViewById(R.id.blogImg);
            blogName = itemView.findViewById(R.id.blogName);
            blogDate = itemView.findViewById(R.id.blogDate);
            blogPeople = itemView.findViewById(R.id.blogPeople);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Rows exist only while type is TYPE_BLOG, because only then does getDataCount count
            // this list.
            ProductBlogResponseDto item = productBlogList.get(position);
            if (item != null) {
                blogName.setText(item.title);
                blogDate.setText(item.userName + " | " + item.createTime);
                blogPeople.setText(item.readNum);
                // Images load with the application context, as for goods rows.
                ImageManager.getInstance().loadImageByUrl(getActivity().getApplicationContext(), item.coverImage, blogImg);
            }
        }

        @Override
        public void onItemClick(View v, int position) {
        }
    }
}
