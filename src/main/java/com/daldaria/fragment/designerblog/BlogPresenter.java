/*
 * Fetches one user's blog posts, ten per page, and hands them to a BlogContract.View. A request is
 * built and sent only when action is 0, which resets pageNumber to 1. An empty result becomes
 * noData, and a failure becomes noData or loadFailure depending on DeviceUtil.checkNetState. In
 * every case the view's refresh indicator is then stopped.
 */
package com.daldaria.fragment.designerblog;

import android.content.Context;

import com.daldaria.base.mvp.RxPresenter;
import com.daldaria.model.bean.DesignerBlogModel;
import com.daldaria.net.Http;
import com.daldaria.net.HttpApi;
import com.daldaria.util.CollectionUtil;
import com.daldaria.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscription;

public class BlogPresenter extends RxPresenter<BlogContract.View> implements BlogContract.Presenter {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 页数
     */
    private int pageNumber = 1;

    public BlogPresenter(Context context) {
        // Stored as given. BlogFragment passes its Activity, which Http.call and the network check
        // then receive.
        this.context = context;
    }

    @Override
    public void queryBlogByUserId(final int action, String id) {

        final HashMap<String, String> data = new HashMap<>();
        data.put("userId", id);
        data.put("pageSize", "10");

        if (action == 0) {
            // On the refresh path, pageNumber restarts at 1 before it is written into the request
            // as a string.
            pageNumber = 1;
            data.put("pageNumber", pageNumber + "");

            Subscription subscription = Http.call(context, HttpApi.getWebservice().queryBlogByUserId(data), new Http.ObserverCallback<ArrayList<DesignerBlogModel>>() {
                @Override
                public void onSuccess(ArrayList<DesignerBlogModel> data) {
                    if (!CollectionUtil.isBlank(data)) {
                        view.blogResponse(action, data);
                    } else {
                        view.noData();
                    }
                    view.onRefreshCompleted();
                }

                @Override
                public void onFailure(String message) {
                    // If checkNetState is true the view shows noData, otherwise loadFailure, and
                    // onRefreshCompleted follows in both cases.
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
