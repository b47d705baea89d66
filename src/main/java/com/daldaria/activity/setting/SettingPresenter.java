/*
 * Handles the settings screen's work. It asks the server for version data using the installed
 * versionCode, logs out on the server and locally, measures the pictureCache folder in the
 * external cache directory and clears Glide's disk cache. Results go back only through the
 * SettingContract.View callbacks; the version check and cache clearing hand their subscriptions to
 * addSubscription.
 */
package com.daldaria.activity.setting;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bumptech.glide.Glide;
import com.daldaria.base.mvp.RxPresenter;
import com.daldaria.manager.UserManager;
import com.daldaria.model.Response.BaseResponse;
import com.daldaria.model.bean.VersionModel;
import com.daldaria.net.Http;
import com.daldaria.net.HttpApi;
import com.daldaria.util.FileUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;

import retrofit2.Response;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SettingPresenter extends RxPresenter<SettingContract.View> implements SettingContract.Presenter {

    /**
     * Holds the application context taken from the constructor's argument rather than the activity
     * itself.
     */
    private Context context;

    public SettingPresenter(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void appVersion() {
        try {
            // The integer versionCode, not the displayed versionName, goes to the server as
            // curVersion, with device fixed to "1".
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

            HashMap<String, Object> data = new HashMap<>();
            data.put("curVersion", versionCode);
            data.put("device", "1");

            Subscription subscription = Http.call(context, HttpApi.getWebservice().appVersion(data), new Http.ObserverCallback<VersionModel>() {
                @Override
                public void onSuccess(VersionModel response) {
                    // A null model shows no dialog.
                    if (response != null) {
                        view.appVersionResponse(response);
                    }
                }
            });
            addSubscription(subscription);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logout() {
        // Local user data is cleared inside flatMap once the server call emits a response, and in
        // the error handler when it fails, so the view always closes logged out.
        HttpApi.getWebservice().logout()
                .flatMap(new Func1<Response<BaseResponse>, Observable<Boolean>>() { // 清除当前用户
                    @Override
                    public Observable<Boolean> call(Response<BaseResponse> response) {
                        // The response is not inspected: any emitted reply, even one with an
                        // unsuccessful HTTP status, logs the user out locally.
                        return Observable.just(UserManager.logout());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        view.logout();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        UserManager.logout();
                        view.logout();
                    }
                });
    }

    /**
     * 计算当前文件的大小
     */
    @Override
    public void computeCache() {
        // Measures the pictureCache folder under the external cache directory.
        String cache = context.getExternalCacheDir() + File.separator + "pictureCache";

        float size = 1024 * 1024;
        // Bytes are divided by 1,048,576 and formatted with at least one integer digit and two
        // decimals, e.g. 1,572,864 bytes gives "1.50MB" and 524,288 gives "0.50MB".
        float cacheSize = FileUtils.getFileSize(cache) / size;
        DecimalFormat format = new DecimalFormat("##0.00");
        view.cacheSize(format.format(cacheSize) + "MB");
    }

    /**
     * 清除当前缓存
     */
    @Override
    public void clearCache() {
        Subscription subscription = Observable.just(context.getExternalCacheDir() + File.separator + "pictureCache")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        // Glide's clearDiskCache must run on a background thread, which
                        // subscribeOn(Schedulers.io()) provides.
                        Glide.get(context).clearDiskCache();
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // The size is recomputed on the main thread after clearing, so the row
                        // shows what remains.
                        computeCache();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error also triggers a recompute, so the row is refreshed even when
                        // clearing fails.
                        computeCache();
                    }
                });
        addSubscription(subscription);
    }
}
