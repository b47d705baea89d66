/*
 * Loads the home page and the advertising data for HomeFragment. Each load chains a local
 * DBManager read before a network request and reports results through the view callbacks. In
 * homePage, the cached page is shown first if one exists, and the chain then ends on the server
 * result. In queryAdvertise, every non-null value from the cache and from the server is passed on.
 * A successful server response is saved to the database and then read back, so the value shown
 * always comes from the database. Both subscriptions are registered through addSubscription.
 */
package com.daldaria.fragment.home;

import android.content.Context;

import com.daldaria.base.mvp.RxPresenter;
import com.daldaria.db.DBManager;
import com.daldaria.model.Response.BaseResponse;
import com.daldaria.model.bean.CacheModel;
import com.daldaria.model.bean.HomePageResponseDto;
import com.daldaria.model.bean.LatLong;
import com.daldaria.model.bean.LaunchModel;
import com.daldaria.net.HttpApi;
import com.daldaria.util.DeviceUtil;
import com.daldaria.util.SharedPrefManager;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HomePresenter extends RxPresenter<HomeContract.View> implements HomeContract.Presenter{

    /**
     * Keeps the application context, not the activity passed in, and only uses it for the network
     * check when homePage fails.
     */
    private Context context;

    public HomePresenter(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

    }

    @Override
    public void homePage() {
        // Emits whatever page is stored, possibly null, flagged as cache. It runs on the
        // subscribing thread because no scheduler is applied to it.
        Observable<CacheModel<HomePageResponseDto>> cache = Observable.create(new Observable.OnSubscribe<CacheModel<HomePageResponseDto>>() {
            @Override
            public void call(Subscriber<? super CacheModel<HomePageResponseDto>> subscriber) {
                subscriber.onNext(new CacheModel<HomePageResponseDto>(DBManager.getInstance().queryHomePageResponse(), true));
                subscriber.onCompleted();
            }
        });
        Observable<CacheModel<HomePageResponseDto>> server = Observable.create(new Observable.OnSubscribe<CacheModel<HomePageResponseDto>>() {
            @Override
            public void call(final Subscriber<? super CacheModel<HomePageResponseDto>> subscriber) {
                // The request runs on the io scheduler and its result is delivered on the main
                // thread. Latitude and longitude come from shared preferences, with empty strings
                // when they are not stored.
                HttpApi.getWebservice()
                        .homePage(new LatLong(SharedPrefManager.getString("key_longitude", ""), SharedPrefManager.getString("key_latitude", "")))
                        .map(new Func1<Response<BaseResponse<HomePageResponseDto>>, CacheModel<HomePageResponseDto>>() {
                            @Override
                            public CacheModel<HomePageResponseDto> call(Response<BaseResponse<HomePageResponseDto>> response) {
                                // Only a successful response with a non-null body and data
                                // overwrites the stored page. Otherwise the previously stored page
                                // is returned unchanged.
                                if (response.isSuccessful() && response.body() != null) {
                                    HomePageResponseDto data = response.body().data;
                                    if (data != null) {
                                        DBManager.getInstance().saveHomePageResponse(data);
                                    }
                                }
                                return new CacheModel<HomePageResponseDto>(DBManager.getInstance().queryHomePageResponse(), false);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<CacheModel<HomePageResponseDto>>() {
                            @Override
                            public void call(CacheModel<HomePageResponseDto> responseDto) {
                                subscriber.onNext(responseDto);
                                subscriber.onCompleted();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A failed request still emits a non-cache item carrying the
                                // stored page. This lets the outer first() finish on the server
                                // step instead of erroring.
                                subscriber.onNext(new CacheModel<HomePageResponseDto>(DBManager.getInstance().queryHomePageResponse(), false));
                                subscriber.onCompleted();
                            }
                        });
            }
        });
        // concat subscribes to the server step only after the cache step completes, so the cached
        // page reaches the view first. The first() predicate does the view work for each item and
        // stops the chain at the first non-cache item.
        Subscription subscription = Observable.concat(cache, server).observeOn(AndroidSchedulers.mainThread())
                .first(new Func1<CacheModel<HomePageResponseDto>, Boolean>() {
                    @Override
                    public Boolean call(CacheModel<HomePageResponseDto> cacheModel) {
                        HomePageResponseDto homePageResponseDto = cacheModel.data;
                        if (homePageResponseDto != null) {
                            view.homePageResponse(homePageResponseDto);
                        } else if (!cacheModel.cache) {
                            view.noData();
                        }
                        return !cacheModel.cache;
                    }
                }).subscribe(new Action1<CacheModel<HomePageResponseDto>>() {
                    @Override
                    public void call(CacheModel<HomePageResponseDto> cacheModel) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Reached when something inside the chain throws, for example in a
                        // database read or a view callback. When DeviceUtil.checkNetState returns
                        // true it reports noData, otherwise loadFailure.
                        if (DeviceUtil.checkNetState(context)) {
                            view.noData();
                        } else {
                            view.loadFailure();
                        }
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void queryAdvertise() {
        Observable<LaunchModel> cache = Observable.create(new Observable.OnSubscribe<LaunchModel>() {
            @Override
            public void call(Subscriber<? super LaunchModel> subscriber) {
                // Emits the stored advertising model, which may be null. Null values are filtered
                // out in the predicate below.
                subscriber.onNext(DBManager.getInstance().queryLaunchModel());
                subscriber.onCompleted();
            }
        });
        Observable<LaunchModel> server = Observable.create(new Observable.OnSubscribe<LaunchModel>() {
            @Override
            public void call(final Subscriber<? super LaunchModel> subscriber) {
                HttpApi.getWebservice()
                        .queryAdvertise()
                        .map(new Func1<Response<BaseResponse<LaunchModel>>, LaunchModel>() {
                            @Override
                            public LaunchModel call(Response<BaseResponse<LaunchModel>> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    LaunchModel data = response.body().data;
                                    if (data != null) {
                                        DBManager.getInstance().saveLaunchModel(data);
                                    }
                                }
                                // Whether or not the response carried new data, the emitted value
                                // is the model now in the database.
                                return DBManager.getInstance().queryLaunchModel();
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<LaunchModel>() {
                            @Override
                            public void call(LaunchModel launchModel) {
                                subscriber.onNext(launchModel);
                                subscriber.onCompleted();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A failed request emits null so the concat still completes; the
                                // predicate below then ignores it.
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
        Subscription subscription = Observable.concat(cache, server).observeOn(AndroidSchedulers.mainThread())
                .first(new Func1<LaunchModel, Boolean>() {
                    @Override
                    public Boolean call(LaunchModel launchModel) {
                        if (launchModel != null) {
                            view.queryAdvertiseResponse(launchModel);
                        }
                        // Always returning false means no item matches, so both the cached and the
                        // server model reach queryAdvertiseResponse when they are non-null. Once
                        // both steps complete, first() signals NoSuchElementException to the error
                        // handler.
                        return false;
                    }
                }).subscribe(new Action1<LaunchModel>() {
                    @Override
                    public void call(LaunchModel launchModel) {

                    }
                }, new Action1<Throwable>() {
                    // The error handler does nothing, which absorbs the NoSuchElementException
                    // that the no-match predicate above always produces.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        addSubscription(subscription);
    }
}
