package com.daldaria.activity.webview;

import com.google.gson.Gson;
import com.daldaria.base.mvp.RxPresenter;
import com.daldaria.manager.UserManager;

public class WebViewPresenter extends RxPresenter<WebViewContract.View> implements WebViewContract.Presenter {

    @Override
    public String initUserForJs() {
        Gson gson = new Gson();
        String json = gson.toJson(UserManager.getJsInitUser());
        // The JSON goes in as a JavaScript string literal, so the page gets it unchanged.
        return "javascript:initUser(" + gson.toJson(json) + ")";
    }

}
