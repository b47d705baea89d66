/*
 * Fetches one page of goods info for a class, type and source, and hands either goods or blog
 * posts to the view. Action 0 resets paging to page 1 and handles the raw response itself, turning
 * empty, unsuccessful and error outcomes into no data or a load failure. Any other action fetches
 * the next page through the Http.call helper. Both paths share the page counter, so a reload
 * always restarts from page 1. Each subscription is registered with addSubscription.
 */
package com.daldaria.fragment.praise.child.data;

import android.content.Context;

import com.daldaria.Trace;
import com.daldaria.base.mvp.RxPresenter;
import com.daldaria.model.Response.BaseResponse;
import com.daldaria.model.bean.GoodsInfoModel;
import com.daldaria.net.Http;
import com.daldaria.net.HttpApi;
import com.daldaria.util.CollectionUtil;
import com.daldaria.util.DeviceUtil;

import java.util.HashMap;

import retrofit2.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DataPresenter extends RxPresenter<DataContract.View> implements DataContract.Presenter {

    /**
     * The last page requested. A reload sets it to 1, and each load-more raises it before sending
     * the request.
     */
    private int page = 1;

    private Context context;

    public DataPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void queryGoodsInfo(final int action, String gcId, String typeId, String dataSource) {
        HashMap<String, String> data = new HashMap<>();
        data.put("gcId", gcId);
        data.put("typeId", typeId);
        data.put("dataSource", dataSource);
        // Each page holds ten items.
        data.put("pageSize", "10");

        if (action == 0) {
            page = 1;

            data.put("pageNumber", "" + page);
            // Runs the request on the io scheduler and delivers the result on the main thread,
            // where the view may be touched.
            Subscription subscription = HttpApi.getWebservice().queryGoodsInfo(data)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Response<BaseResponse<GoodsInfoModel>>>() {
                        @Override
                        public void call(Response<BaseResponse<GoodsInfoModel>> response) {
                            // A non-success status or a missing body or data is shown as no data.
                            if (response.isSuccessful() && response.body() != null &&
                                    response.body().data != null) {
                                // Goods take priority: blog posts are shown only when the page has
                                // no goods.
                                if (!CollectionUtil.isBlank(response.body().data.goodsInfos)) {
                                    view.goodResponse(action, response.body().data.goodsInfos);
                                    view.onRefreshCompleted();
                                } else if (!CollectionUtil.isBlank(response.body().data.productBlog)) {
                                    view.blogResponse(action, response.body().data.productBlog);
                                    view.onRefreshCompleted();
                                } else {
                                    // onRefreshCompleted comes before noData, so the empty state
                                    // is the one left showing.
                                    view.onRefreshCompleted();
                                    view.noData();
                                }
                            } else {
                                view.onRefreshCompleted();
                                view.noData();
                            }
                        }

                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Trace.i(throwable.toString());
                            view.onRefreshCompleted();
                            // If the network check passes, the error is shown as no data;
                            // otherwise it is shown as a load failure.
                            if (DeviceUtil.checkNetState(context)) {
                                view.noData();
                            } else {
                                view.onLoadFailure();
                            }
                        }
                    });
            addSubscription(subscription);
        } else {
            // Prefix increment: with page at 1 after a reload, the first load-more asks for page
            // 2.
            data.put("pageNumber", "" + (++page));
            Subscription subscription = Http.call(context, HttpApi.getWebservice().queryGoodsInfo(data),
                    new Http.ObserverCallback<GoodsInfoModel>() {
                @Override
                public void onSuccess(GoodsInfoModel data) {
                    // A null or empty page still ends the refresh but calls neither list callback,
                    // so the view's load-more setting stays as it was.
                    if (data != null) {
                        if (!CollectionUtil.isBlank(data.goodsInfos)) {
                            view.goodResponse(action, data.goodsInfos);
                        } else if (!CollectionUtil.isBlank(data.productBlog)) {
                            view.blogResponse(action, data.productBlog);
                        }
                    }
                    view.onRefreshCompleted();
                }

                @Override
                public void onFailure(String message) {
                    // The page that failed is asked for again by the next load-more.
                    page--;
                    // onRefreshCompleted runs before the inherited failure handling.
                    view.onRefreshCompleted();
                    super.onFailure(message);
                }
            });
            addSubscription(subscription);
        }
    }
}
