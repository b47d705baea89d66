package com.daldaria.activity.webview;

import com.google.gson.Gson;
import com.daldaria.base.mvp.RxPresenter;
import com.daldaria.manager.UserManager;

public class WebViewPresenter extends RxPresenter<WebViewContract.View> implements WebViewContract.Presenter {

    @Override
    public String initUserForJs() {
        Gson gson = new Gson();
        String json = gson.toJson(UserManager.getJsInitUser());
        String initJs = "javascript:initUser('" + json + "')";
        return initJs;
    }

}
