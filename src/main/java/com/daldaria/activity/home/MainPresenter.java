/*
 * Asks the server whether a newer app version exists and passes a non-null answer to the view. It
 * sends the installed version code with a fixed device value, and registers the request
 * subscription with the base presenter.
 */
package com.daldaria.activity.home;

import android.content.Context;
import android.content.pm.PackageManager;

import com.daldaria.base.mvp.RxPresenter;
import com.daldaria.model.bean.VersionModel;
import com.daldaria.net.Http;
import com.daldaria.net.HttpApi;

import java.util.HashMap;

import rx.Subscription;

public class MainPresenter extends RxPresenter<MainContract.View> implements MainContract.Presenter {
    private Context context;

    public MainPresenter(Context context) {
        // The application context is kept, so this field does not hold the activity that created
        // the presenter.
        this.context = context.getApplicationContext();
    }

    @Override
    public void appVersion() {
        int versionCode;
        try {
            // If the package lookup throws, no request is sent and the view gets no callback.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            HashMap<String, Object> data = new HashMap<>();
            data.put("curVersion", versionCode);
            data.put("device", "1");
            Subscription subscription = Http.call(context, HttpApi.getWebservice().appVersion(data), new Http.ObserverCallback<VersionModel>() {
                @Override
                public void onSuccess(VersionModel response) {
                    // A null response produces no callback, so the view sees nothing.
                    if (null != response) {
                        view.appVersionResponse(response);
                    }
                }
            });
            addSubscription(subscription);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
