/*
 * Pairs the blog list screen with its presenter. The presenter takes an action code and a user id
 * and answers through the four View callbacks.
 */
package com.daldaria.fragment.designerblog;

import com.daldaria.model.bean.DesignerBlogModel;

import java.util.ArrayList;

public interface BlogContract {

    interface View {

        void blogResponse(int action, ArrayList<DesignerBlogModel> response);

        void loadFailure();

        void noData();

        void onRefreshCompleted();

    }

    interface Presenter {

        void queryBlogByUserId(int action, String id);

    }
}
