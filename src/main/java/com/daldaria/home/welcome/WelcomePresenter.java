/*
 * Backs the splash screen: it reads the stored launch advertisement and, in the same call, fires
 * four independent background requests. queryAdvertisement reads the launch model from DBManager
 * on an io thread and delivers its startImageDto, or null, to the view on the main thread. The
 * remaining calls upload device, location and user-device data built from DeviceUtil,
 * SharedPrefManager, UserManager and AppInfo. The last call fetches a map of page addresses that
 * is then saved into or cleared from DBManager. Every stream is registered with addSubscription,
 * and none of the requests waits for another.
 */
package com.daldaria.home.welcome;

import android.content.Context;
import android.os.Build;

import com.daldaria.AppInfo;
import com.daldaria.Trace;
import com.daldaria.base.mvp.RxPresenter;
import com.daldaria.db.DBManager;
import com.daldaria.manager.UserManager;
import com.daldaria.model.Response.BaseResponse;
import com.daldaria.model.bean.HtmlUrlModel;
import com.daldaria.model.bean.LaunchModel;
import com.daldaria.net.HttpApi;
import com.daldaria.util.DeviceUtil;
import com.daldaria.util.SharedPrefManager;

import java.util.HashMap;

import retrofit2.Response;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WelcomePresenter extends RxPresenter<WelcomeContract.View> implements WelcomeContract.Presenter {


    /**
     * Only used to get the application context for the DeviceUtil lookups.
     */
    private Context context;


    public WelcomePresenter(Context context) {
        this.context = context;
    }

    @Override
    public void queryAdvertisement() {
        // The just value serves only as a trigger: the string is ignored. Wrapping the database
        // read in map lets subscribeOn move it onto an io thread.
        Subscription subscription = Observable.just("")
                .map(new Func1<String, LaunchModel>() {
                    @Override
                    public LaunchModel call(String s) {
                        // Runs on an io thread; a null return passes through to the subscriber,
                        // which treats it as no advertisement.
                        return DBManager.getInstance().queryLaunchModel();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LaunchModel>() {
                    @Override
                    public void call(LaunchModel launchModel) {
                        // A missing launch model and a model whose startImageDto is null both
                        // reach the view as null, which makes the activity finish after its delay.
                        if (launchModel != null) {
                            view.advertisementResponse(launchModel.startImageDto);
                        } else {
                            view.advertisementResponse(null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
        // The uploads and the address fetch that follow start right away; they do not wait for the
        // database read above or for each other.
        addSubscription(subscription);
        //上传设备信息
        uploadDeviceInfo();
        //上传当前位置
        uploadCurrentLocation();
        //上传用户信息
        saveUserDeviceInfo();
        //获取web页面地址
        getAppCallHtmlUrl();
    }


    /**
     * 上传设备信息
     */
    private void uploadDeviceInfo() {
        // Building the payload inside flatMap defers the DeviceUtil calls to subscription time, so
        // with subscribeOn(io) they run off the caller's thread.
        Subscription subscription = Observable.just("")
                .flatMap(new Func1<String, Observable<Response<BaseResponse>>>() {
                    @Override
                    public Observable<Response<BaseResponse>> call(String s) {
                        HashMap<String, String> data = new HashMap<>();
                        data.put("deviceCode", DeviceUtil.getDeviceId(context.getApplicationContext()));
                        data.put("deviceName", Build.BRAND);
                        data.put("deviceModel", Build.MODEL);
                        // Screen height and width are ints turned into strings by concatenation,
                        // since the payload map holds only strings.
                        data.put("deviceHeigh", DeviceUtil.getScreenHeight(context.getApplicationContext()) + "");
                        data.put("deviceWidth", DeviceUtil.getScreenWidth(context.getApplicationContext()) + "");
                        return HttpApi.getWebservice().uploadDeviceInfo(data);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<Response<BaseResponse>>() {
                    // The server's reply is ignored; only failures are logged through Trace.i.
                    @Override
                    public void call(Response<BaseResponse> baseResponseResponse) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Trace.i("WelcomePresenter = " + throwable.toString());
                    }
                });
        addSubscription(subscription);
    }

    /**
     * 上传当前的位置信息
     */
    private void uploadCurrentLocation() {
        Subscription subscription = Observable.just("")
                .flatMap(new Func1<String, Observable<Response<BaseResponse>>>() {
                    @Override
                    public Observable<Response<BaseResponse>> call(String s) {
                        HashMap<String, String> data = new HashMap<>();
                        // Coordinates come from SharedPrefManager with an empty-string default, so
                        // before any location is stored both fields are sent empty.
                        data.put("longitude", SharedPrefManager.getString("key_longitude", ""));
                        data.put("latitude", SharedPrefManager.getString("key_latitude", ""));
                        data.put("deviceCode", DeviceUtil.getDeviceId(context.getApplicationContext()));
                        data.put("ip", DeviceUtil.getIpAddressString());
                        // Phone and userId are added only for a logged-in user; otherwise the
                        // request carries just the location, device code and IP.
                        if (UserManager.isLogin()) {
                            data.put("phone", UserManager.getUserModel().phone);
                            data.put("userId", UserManager.getUserId());
                        }
                        return HttpApi.getWebservice().uploadCurrentLocation(data);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<Response<BaseResponse>>() {
                    @Override
                    public void call(Response<BaseResponse> baseResponseResponse) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Trace.i(throwable.toString());
                    }
                });
        addSubscription(subscription);
    }

    /**
     * 上传用户设备信息
     */
    private void saveUserDeviceInfo() {
        Subscription subscription = Observable.just("")
                .flatMap(new Func1<String, Observable<Response<BaseResponse>>>() {
                    @Override
                    public Observable<Response<BaseResponse>> call(String s) {
                        HashMap<String, String> data = new HashMap<>();
                        data.put("deviceName", Build.BRAND);
                        // deviceType is fixed, while the channel id comes from AppInfo; userId
                        // again depends on the login state.
                        data.put("deviceType", "Android");
                        data.put("channelId", AppInfo.getInstance().getChannelId());
                        if (UserManager.isLogin()) {
                            data.put("userId", UserManager.getUserId());
                        }
                        return HttpApi.getWebservice().saveUserDeviceInfo(data);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<Response<BaseResponse>>() {
                    @Override
                    public void call(Response<BaseResponse> baseResponseResponse) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Trace.i(throwable.toString());

                    }
                });
        addSubscription(subscription);
    }

    /**
     * 获取web页面的地址
     */
    private void getAppCallHtmlUrl() {
        // The Retrofit call itself returns the Observable, so no trigger is needed. Because of
        // observeOn(Schedulers.io()), both the response handling and the DBManager writes stay on
        // io threads.
        Subscription subscription = HttpApi.getWebservice().getAppCallHtmlUrl()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<Response<BaseResponse<HashMap<String, String>>>>() {
                    @Override
                    public void call(Response<BaseResponse<HashMap<String, String>>> response) {
                        // Saving needs a non-null response, an HTTP success status, a body, and a
                        // body code equal to "B10000". Calling equals on the literal keeps a null
                        // code from throwing.
                        if (response != null && response.isSuccessful() && response.body() != null && "B10000".equals(response.body().code)) {
                            HashMap<String, String> data = response.body().data;
                            HtmlUrlModel htmlUrlModel = new HtmlUrlModel();
                            // Each field takes the map value for its key, so a key missing from
                            // the reply leaves that field null instead of failing.
                            htmlUrlModel.code100000 = data.get("100000");
                            htmlUrlModel.code100001 = data.get("100001");
                            htmlUrlModel.code100002 = data.get("100002");
                            htmlUrlModel.code100003 = data.get("100003");
                            htmlUrlModel.code100004 = data.get("100004");
                            DBManager.getInstance().saveHtmlUrlModel(htmlUrlModel);
                        } else {
                            // Any other outcome, such as an HTTP error status or a different code,
                            // deletes the stored model so no earlier addresses remain.
                            DBManager.getInstance().deleteHtmlUrlModel();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A network or parsing error clears the stored model too, matching the
                        // unsuccessful-response branch.
                        DBManager.getInstance().deleteHtmlUrlModel();
                        Trace.i(throwable.toString());
                    }
                });
        addSubscription(subscription);
    }
}
