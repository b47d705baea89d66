/*
 * Pairs a presenter that queries sign records by user id and action with a view that shows
 * results, emptiness, failure and the end of a refresh.
 */
package com.daldaria.fragment.designersign;

import com.daldaria.model.bean.DesignerSignModel;

import java.util.ArrayList;

public interface SignContract {

    interface View {

        void signResponse(int action,ArrayList<DesignerSignModel> designerSignList);

        void loadFailure();

        void noData();

        void onRefreshCompleted();
    }

    interface Presenter {

        void querySignByUserId(int action,String id);
    }
}
