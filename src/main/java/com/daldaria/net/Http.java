/*
 * Funnels backend Observables into an ObserverCallback under one success rule, isSuccess, which is
 * checked twice: on the io thread to decide on onSave, and on the main thread to choose between
 * onSuccess and onFailure. The returned Subscription can be added to a presenter's subscriptions
 * so that detaching stops delivery to a screen that has gone.
 */
package com.daldaria.net;

import android.content.Context;
import android.text.TextUtils;

import com.daldaria.model.Response.BaseResponse;
import com.daldaria.util.Constants;
import com.daldaria.util.ToastUtil;

import retrofit2.Response;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 描述：后台请求的统一处理
 */
public final class Http {

    private Http() {}

    /**
     * Runs the request on the io scheduler. On success (HTTP 2xx, a body, code "B10000") onSave gets
     * the data on the io thread, then onSuccess on the main thread; anything else, an error included,
     * ends in onFailure on the main thread.
     */
    public static <T> Subscription call(Context context, Observable<Response<BaseResponse<T>>> observable,
                                        final ObserverCallback<T> callback) {
        // Storing the application context keeps the callback from holding an Activity; the default
        // onFailure uses it for its toast.
        callback.context = context.getApplicationContext();
        return observable
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<Response<BaseResponse<T>>>() {
                    @Override
                    public void call(Response<BaseResponse<T>> response) {
                        if (isSuccess(response)) {
                            // Runs before observeOn, so on the io thread; an exception thrown in
                            // onSave goes to the error action and ends in onFailure.
                            callback.onSave(response.body().data);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<BaseResponse<T>>>() {
                    @Override
                    public void call(Response<BaseResponse<T>> response) {
                        if (isSuccess(response)) {
                            callback.onSuccess(response.body().data);
                        } else if (response.body() != null && !TextUtils.isEmpty(response.body().msg)) {
                            callback.onFailure(response.body().msg);
                        } else {
                            callback.onFailure(response.message());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The throwable's message may be null, and it is passed to onFailure
                        // unchanged.
                        callback.onFailure(throwable.getMessage());
                    }
                });
    }

    private static boolean isSuccess(Response<? extends BaseResponse<?>> response) {
        return response.isSuccessful()
                && response.body() != null
                && Constants.HTTP_SUCCESS_CODE.equals(response.body().code);
    }

    /**
     * 请求回调
     */
    public static abstract class ObserverCallback<T> {
        private Context context;

        /**
         * 保存数据，在io线程，onSuccess之前
         */
        public void onSave(T data) {
        }

        /**
         * 请求成功，在主线程
         */
        public abstract void onSuccess(T data);

        /**
         * 请求失败，在主线程；默认弹出提示
         */
        public void onFailure(String message) {
            ToastUtil.showToast(context, message);
        }
    }
}
