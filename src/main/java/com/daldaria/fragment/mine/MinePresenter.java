/*
 * Loads the logged-in user's profile for MineContract.View, first from the local store and then
 * from the server. queryUserInfo builds two observables and concatenates them so the cached read
 * runs before the network one. Each non-null model goes straight to the view from inside the first
 * predicate. The network path stores a returned model, and falls back to the stored one when the
 * response fails, has no body or has no data. The combined subscription is handed to
 * addSubscription from RxPresenter.
 */
package com.daldaria.fragment.mine;

import android.content.Context;

import com.daldaria.base.mvp.RxPresenter;
import com.daldaria.db.DBManager;
import com.daldaria.manager.UserManager;
import com.daldaria.model.Response.BaseResponse;
import com.daldaria.model.bean.UserModel;
import com.daldaria.net.HttpApi;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MinePresenter extends RxPresenter<MineContract.View> implements MineContract.Presenter {
    private Context mContext;


    public MinePresenter(Context context) {
        mContext = context;
    }

    @Override
    public void queryUserInfo() {
        // Without a login no request is made and the view is not called at all.
        if (!UserManager.isLogin()) {
            return;
        }
        Observable<UserModel> observableCache = Observable.create(new Observable.OnSubscribe<UserModel>() {
            @Override
            public void call(Subscriber<? super UserModel> subscriber) {

                // This can emit null when nothing is stored, and the predicate below skips null
                // models.
                subscriber.onNext(DBManager.getInstance().queryUserModel());
                subscriber.onCompleted();
            }
        });
        Observable<UserModel> observableNet = Observable.create(new Observable.OnSubscribe<UserModel>() {
            @Override
            public void call(Subscriber<? super UserModel> subscriber) {
                HashMap<String, String> map = new HashMap<>();
                // The server is queried by the current user id only.
                map.put("userId",UserManager.getUserId());
                // Adding the request to the outer subscriber means unsubscribing the concat chain
                // also unsubscribes this request.
                subscriber.add(HttpApi.getWebservice()
                        .queryUserInfo(map)
                        .map(new Func1<retrofit2.Response<BaseResponse<UserModel>>, UserModel>() {
                            @Override
                            public UserModel call(retrofit2.Response<BaseResponse<UserModel>> response) {
                                // Example: an HTTP error or an empty body returns the cached
                                // model, so the view receives the stored user a second time.
                                if (!response.isSuccessful() || response.body() == null) {
                                    return DBManager.getInstance().queryUserModel();
                                }
                                UserModel model = response.body().data;
                                if (model != null) {
                                    // Only a non-null server model overwrites the stored one.
                                    DBManager.getInstance().saveUserModel(model);
                                } else {
                                    model = DBManager.getInstance().queryUserModel();
                                }
                                return model;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<UserModel>() {
                            @Override
                            public void call(UserModel userModel) {
                                subscriber.onNext(userModel);
                                subscriber.onCompleted();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Failures are passed on to the concat chain, where the empty
                                // error handler ends them.
                                subscriber.onError(throwable);
                            }
                        }));
            }
        });
        // Cached user first, then the server copy; the predicate forwards every non-null model to the view.
        Subscription subscription = Observable.concat(observableCache, observableNet)
                .subscribeOn(AndroidSchedulers.mainThread())
                .first(new Func1<UserModel, Boolean>() {
                    @Override
                    public Boolean call(UserModel userModel) {
                        if (userModel != null) {
                            view.userInfoResponse(userModel);
                        }
                        // Returning false means first never matches. The value handler below
                        // therefore stays empty, the predicate is the only path to the view, and
                        // both sources are consumed.
                        return false;
                    }
                }).subscribe(new Action1<UserModel>() {
                    @Override
                    public void call(UserModel userModel) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        addSubscription(subscription);
    }
}
