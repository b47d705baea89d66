/*
 * Posts a feedback form for the current user and reports a single boolean back to the view.
 */
package com.daldaria.activity.feedback;

import com.daldaria.base.mvp.RxPresenter;
import com.daldaria.manager.UserManager;
import com.daldaria.model.Response.BaseResponse;
import com.daldaria.net.HttpApi;

import java.util.HashMap;

import retrofit2.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FeedbackPresenter extends RxPresenter<FeedbackContract.View> implements FeedbackContract.Presenter {

    @Override
    public void feedback(String feedback) {
        // Form fields: the current user's id, the feedback text, and a fixed replyType of "1".
        HashMap<String, String> data = new HashMap<>();
        data.put("userId", UserManager.getUserId());
        data.put("content", feedback);
        data.put("replyType", "1");
        // The request runs on the io scheduler and its result is delivered on the Android main
        // thread, where the view updates its UI.
        Subscription subscription = HttpApi.getWebservice()
                .feedbackProblem(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<BaseResponse>>() {
                    @Override
                    public void call(Response<BaseResponse> responseResponse) {
                        // Like the other presenters, only an HTTP success with code B10000 counts.
                        view.feedbackResponse(responseResponse.isSuccessful() && responseResponse.body() != null
                                && "B10000".equals(responseResponse.body().code));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.feedbackResponse(false);
                    }
                });
        addSubscription(subscription);
    }
}
