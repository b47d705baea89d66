/*
 * Loads the designer filter options and the paged designer list for one screen, and reports the
 * results to a DesignerContract.View. Both queries can first emit data stored through DBManager
 * and then emit what the server returns, by concatenating a cache observable with a server
 * observable and stopping at the first non-cache item. The view is asked to load the designer page
 * only after a server-side condition result arrives. The page and loadFlag fields are shared
 * across calls: a refresh (action 0) resets page to 1, any other action moves to the next page,
 * and only the first refresh reads the cache.
 */
package com.daldaria.fragment.design;

import android.content.Context;
import android.text.TextUtils;

import com.daldaria.base.mvp.RxPresenter;
import com.daldaria.db.DBManager;
import com.daldaria.model.Response.BaseResponse;
import com.daldaria.model.bean.CacheModel;
import com.daldaria.model.bean.DesignConditionModel;
import com.daldaria.model.bean.DesignerModel;
import com.daldaria.model.bean.DesignerModelList;
import com.daldaria.net.Http;
import com.daldaria.net.HttpApi;
import com.daldaria.util.CollectionUtil;
import com.daldaria.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 设计师列表
 */

public class DesignerPresenter extends RxPresenter<DesignerContract.View> implements DesignerContract.Presenter {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 为true时先读缓存再请求网络
     */
    private boolean loadFlag = true;

    /**
     * 页数
     */
    private int page = 1;

    /**
     * Keeps the application context instead of the one passed in, so the presenter does not hold
     * on to an Activity; it is used only for DeviceUtil.checkNetState and Http.call.
     */
    public DesignerPresenter(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Shows the filter headers (cities, skills, companies) from the stored conditions right away,
     * then again from the server result, and asks the view to load the designer list only after
     * the server step.
     */
    @Override
    public void queryDesignerCondition() {

        // Emits the stored conditions once, marked as cache. It has no subscribeOn, so the
        // DBManager read runs on the thread that subscribes, which is the caller of this method.
        Observable<CacheModel<DesignConditionModel>> cache = Observable.create(new Observable.OnSubscribe<CacheModel<DesignConditionModel>>() {
            @Override
            public void call(Subscriber<? super CacheModel<DesignConditionModel>> subscriber) {
                subscriber.onNext(new CacheModel<>(DBManager.getInstance().queryDesignConditionModel(), true));
                subscriber.onCompleted();
            }
        });

        // Sent as an empty parameter map, because the conditions query has no filters.
        final HashMap<String, Object> data = new HashMap<>();
        // Ends with exactly one non-cache item whether the request succeeds or fails. Both paths
        // emit a fresh read of the database.
        Observable<CacheModel<DesignConditionModel>> server = Observable.create(new Observable.OnSubscribe<CacheModel<DesignConditionModel>>() {
            @Override
            public void call(final Subscriber<? super CacheModel<DesignConditionModel>> subscriber) {
                // Adding the inner subscription to the outer subscriber links them, so
                // unsubscribing the concat chain also unsubscribes the request.
                subscriber.add(HttpApi.getWebservice().queryDesignerCondition(data).map(new Func1<Response<BaseResponse<DesignConditionModel>>, CacheModel<DesignConditionModel>>() {
                    // Runs on the io scheduler because of the subscribeOn below, so the save and
                    // the re-query touch the database off the main thread. The result is read back
                    // from DBManager rather than taken from the response, so the view gets what is
                    // stored.
                    @Override
                    public CacheModel<DesignConditionModel> call(Response<BaseResponse<DesignConditionModel>> baseResponseResponse) {
                        //缓存数据
                        if (baseResponseResponse.isSuccessful() && baseResponseResponse.body() != null) {
                            final DesignConditionModel data = baseResponseResponse.body().data;
                            if (data != null) {
                                DBManager.getInstance().saveDesignConditionModel(data);
                            }
                        }
                        //查询数据
                        return new CacheModel<>(DBManager.getInstance().queryDesignConditionModel(), false);
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<CacheModel<DesignConditionModel>>() {
                            @Override
                            public void call(CacheModel<DesignConditionModel> model) {
                                subscriber.onNext(model);
                                subscriber.onCompleted();
                            }
                        }, new Action1<Throwable>() {
                            // On a request error, falls back to the stored conditions with
                            // cache=false, so first() below still receives an item it accepts. If
                            // nothing was ever stored, the model is null and the view gets
                            // loadFailure.
                            @Override
                            public void call(Throwable throwable) {
                                subscriber.onNext(new CacheModel<>(DBManager.getInstance().queryDesignConditionModel(), false));
                                subscriber.onCompleted();
                            }
                        }));
            }
        });

        // first(predicate) runs the header updates for every item it sees but accepts only one
        // with cache=false. Example: the cache emits stored conditions (cache=true), the headers
        // are drawn and the predicate returns false; the server then emits (cache=false), the
        // headers are redrawn, loadDesignerData is called, the predicate returns true and the
        // chain completes.
        Subscription subscription = Observable.concat(cache, server).observeOn(AndroidSchedulers.mainThread())
                .first(new Func1<CacheModel<DesignConditionModel>, Boolean>() {
                    @Override
                    public Boolean call(CacheModel<DesignConditionModel> cacheModel) {
                        DesignConditionModel model = cacheModel.data;
                        if (model != null) {
                            view.headerCity(cacheModel.data.citys);
                            view.headerSkill(cacheModel.data.skills);
                            view.headerCompany(cacheModel.data.companys);
                            if (!cacheModel.cache) {
                                view.loadDesignerData();
                            }
                        } else {
                            // A missing cached copy stays silent and only a missing server-side
                            // result reports failure, so an empty database does not show failure
                            // before the request has answered.
                            if (!cacheModel.cache) {
                                view.loadFailure();
                            }
                        }
                        return !cacheModel.cache;
                    }
                })
                .subscribe(new Action1<CacheModel<DesignConditionModel>>() {
                    @Override
                    public void call(CacheModel<DesignConditionModel> designConditionModelCacheModel) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Action 0 is a refresh that loads page 1; any other value loads the next page. Empty filter
     * codes are left out of the request rather than sent as empty strings, and each page holds ten
     * items.
     */
    @Override
    public void queryDesignerPage(final int action, String cityCode, String skillCode, String companyId) {

        final HashMap<String, Object> data = new HashMap<>();
        if (!TextUtils.isEmpty(cityCode)) {
            data.put("cityCode", cityCode);
        }
        if (!TextUtils.isEmpty(skillCode)) {
            data.put("skillCode", skillCode);
        }
        if (!TextUtils.isEmpty(companyId)) {
            data.put("companyId", companyId);
        }
        data.put("pageSize", "10");

        if (action == 0) {
            page = 1;
            data.put("pageNumber", String.valueOf(page));
            //先读缓存，再请求网络
            if (loadFlag) {
                // Uses the same cache-then-server pattern as queryDesignerCondition. It runs only
                // on the first refresh, because loadFlag is cleared right after subscribing.
                Observable<CacheModel<ArrayList<DesignerModel>>> cache = Observable.create(new Observable.OnSubscribe<CacheModel<ArrayList<DesignerModel>>>() {
                    @Override
                    public void call(Subscriber<? super CacheModel<ArrayList<DesignerModel>>> subscriber) {
                        subscriber.onNext(new CacheModel<>(DBManager.getInstance().queryDesignerModel(), true));
                        subscriber.onCompleted();
                    }
                });

                Observable<CacheModel<ArrayList<DesignerModel>>> server = Observable.create(new Observable.OnSubscribe<CacheModel<ArrayList<DesignerModel>>>() {
                    @Override
                    public void call(final Subscriber<? super CacheModel<ArrayList<DesignerModel>>> subscriber) {
                        subscriber.add(HttpApi.getWebservice().queryDesignerPage(data).map(new Func1<Response<BaseResponse<DesignerModelList>>, CacheModel<ArrayList<DesignerModel>>>() {
                            @Override
                            public CacheModel<ArrayList<DesignerModel>> call(Response<BaseResponse<DesignerModelList>> baseResponseResponse) {
                                //缓存数据
                                if (baseResponseResponse.isSuccessful() && baseResponseResponse.body() != null) {
                                    // A blank list is not written, so the list stored by an
                                    // earlier fetch is kept and returned below.
                                    final ArrayList<DesignerModel> list = baseResponseResponse.body().data.list;
                                    if (!CollectionUtil.isBlank(list)) {
                                        DBManager.getInstance().saveDesignerModel(list);
                                    }
                                }
                                //查询数据
                                return new CacheModel<>(DBManager.getInstance().queryDesignerModel(), false);
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<CacheModel<ArrayList<DesignerModel>>>() {
                                    @Override
                                    public void call(CacheModel<ArrayList<DesignerModel>> designerModels) {
                                        subscriber.onNext(designerModels);
                                        subscriber.onCompleted();
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // Like the conditions query, a network error emits the
                                        // stored list, so a cached list already on screen stays.
                                        subscriber.onNext(new CacheModel<>(DBManager.getInstance().queryDesignerModel(), false));
                                        subscriber.onCompleted();
                                    }
                                }));
                    }
                });

                // Cached items are shown only when they are non-empty, and an empty result from
                // the server step calls noData. onRefreshCompleted runs for both items. Example:
                // with 10 stored designers and 10 fetched, designerResponse(0, ...) is called
                // twice, and the second call carries the list re-read from the database.
                Subscription subscription = Observable.concat(cache, server).observeOn(AndroidSchedulers.mainThread())
                        .first(new Func1<CacheModel<ArrayList<DesignerModel>>, Boolean>() {
                            @Override
                            public Boolean call(CacheModel<ArrayList<DesignerModel>> cacheModel) {
                                ArrayList<DesignerModel> list = cacheModel.data;
                                if (!CollectionUtil.isBlank(list)) {
                                    view.designerResponse(action, list);
                                } else {
                                    if (!cacheModel.cache) {
                                        view.noData();
                                    }
                                }
                                view.onRefreshCompleted();
                                return !cacheModel.cache;
                            }
                        }).subscribe(new Action1<CacheModel<ArrayList<DesignerModel>>>() {
                            @Override
                            public void call(CacheModel<ArrayList<DesignerModel>> designerModels) {

                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Reached when the chain itself errors. If checkNetState returns
                                // true the view shows noData, otherwise loadFailure.
                                if (DeviceUtil.checkNetState(context)) {
                                    view.noData();
                                } else {
                                    view.loadFailure();
                                }
                            }
                        });
                addSubscription(subscription);
                // Cleared as soon as the cached load is started, not when it finishes, so a second
                // refresh issued meanwhile goes straight to the network branch.
                loadFlag = false;
            } else {
                // Later refreshes skip the cache. The response list is written to the database in
                // onSave and shown in onSuccess, and noData is shown when the result or its list
                // is null or blank.
                Subscription subscription = Http.call(context, HttpApi.getWebservice().queryDesignerPage(data), new Http.ObserverCallback<DesignerModelList>() {
                    @Override
                    public void onSave(DesignerModelList data) {
                        if (data != null) {
                            DBManager.getInstance().saveDesignerModel(data.list);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // Same rule as the error handler above: noData when checkNetState is true,
                        // otherwise loadFailure.
                        if (DeviceUtil.checkNetState(context)) {
                            view.noData();
                        } else {
                            view.loadFailure();
                        }
                    }

                    @Override
                    public void onSuccess(DesignerModelList data) {
                        if (data != null && !CollectionUtil.isBlank(data.list)) {
                            view.designerResponse(action, data.list);
                        } else {
                            view.noData();
                        }
                        view.onRefreshCompleted();
                    }
                });
                addSubscription(subscription);
            }
        } else {
            // Advanced before the request and taken back when it fails. For example, after a
            // refresh sets page 1, two load-more calls request pages 2 and 3.
            page ++;
            data.put("pageNumber", String.valueOf(page));
            Subscription subscription = Http.call(context, HttpApi.getWebservice().queryDesignerPage(data), new Http.ObserverCallback<DesignerModelList>() {
                @Override
                public void onSuccess(DesignerModelList data) {
                    // Load-more results go to the view as they are, with no blank check and no
                    // database save, so only refreshes update the stored list.
                    view.designerResponse(action, data.list);
                    view.onRefreshCompleted();
                }

                @Override
                public void onFailure(String message) {
                    page--;
                    view.onRefreshCompleted();
                    super.onFailure(message);
                }
            });
            addSubscription(subscription);
        }
    }
}
