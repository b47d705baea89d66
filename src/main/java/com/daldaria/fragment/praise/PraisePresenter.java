/*
 * Fetches the goods categories from the server on the io scheduler and hands body().data to the
 * view on the main thread. Errors are logged through Trace and not reported to the view.
 */
package com.daldaria.fragment.praise;

import com.daldaria.Trace;
import com.daldaria.base.mvp.RxPresenter;
import com.daldaria.model.Response.BaseResponse;
import com.daldaria.model.bean.GoodsClassTypeModel;
import com.daldaria.net.HttpApi;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PraisePresenter extends RxPresenter<PraiseContract.View> implements PraiseContract.Presenter {

    @Override
    public void queryGoodsType() {
        Subscription subscription = HttpApi.getWebservice()
                .queryGoodsType()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<retrofit2.Response<BaseResponse<ArrayList<GoodsClassTypeModel>>>>() {
                    @Override
                    public void call(retrofit2.Response<BaseResponse<ArrayList<GoodsClassTypeModel>>> response) {
                        // The data list is forwarded as it is. A null list reaches the fragment,
                        // whose adapters then count zero items.
                        view.goodsTypeResponse(response.body().data);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Trace.i(throwable.toString());
                    }
                });
        addSubscription(subscription);
    }


}
