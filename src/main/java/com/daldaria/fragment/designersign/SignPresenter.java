/*
 * Fetches a designer's sign records over HTTP in pages of ten and routes the outcome to the view.
 * A refresh resets pageNumber to 1 and sends the user id, page size and page number. A reply calls
 * signResponse for a non-blank list and noData otherwise. On failure it calls noData when
 * DeviceUtil.checkNetState returns true and loadFailure when it returns false. Every path ends
 * with onRefreshCompleted.
 */
package com.daldaria.fragment.designersign;

import android.content.Context;

import com.daldaria.base.mvp.RxPresenter;
import com.daldaria.model.bean.DesignerSignModel;
import com.daldaria.net.Http;
import com.daldaria.net.HttpApi;
import com.daldaria.util.CollectionUtil;
import com.daldaria.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscription;

public class SignPresenter extends RxPresenter<SignContract.View> implements SignContract.Presenter {

    /**
     * Page counter sent as the pageNumber parameter; every refresh sets it back to 1 before
     * building the request.
     */
    private int pageNumber = 1;
    private Context context;
    public SignPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void querySignByUserId(final int action, String id) {

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", id);
        params.put("pageSize", "10");
        // only a refresh (action 0) issues a request
        if (action == 0) {
            pageNumber = 1;
            params.put("pageNumber", pageNumber + "");
            Subscription subscription = Http.call(context,HttpApi.getWebservice().querySignInfoByUserId(params), new Http.ObserverCallback<ArrayList<DesignerSignModel>>() {
                @Override
                public void onSuccess(ArrayList<DesignerSignModel> designerSignList) {
                    if (!CollectionUtil.isBlank(designerSignList)) {
                        view.signResponse(action,designerSignList);
                    } else {
                        view.noData();
                    }
                    view.onRefreshCompleted();
                }

                @Override
                public void onFailure(String s) {
                    if (DeviceUtil.checkNetState(context)) {
                        view.noData();
                    } else {
                        view.loadFailure();
                    }
                    view.onRefreshCompleted();
                }
            });
            addSubscription(subscription);
        }
    }
}
