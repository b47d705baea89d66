/*
 * Declares the view and presenter callbacks that CaseFragment and CasePresenter use to load a
 * designer's cases page by page.
 */
package com.daldaria.fragment.designercase;

import com.daldaria.model.bean.DesignerCaseModel;

import java.util.ArrayList;

public interface CaseContract {

    interface Presenter {
        void queryCaseById(int action, String id);
    }

    interface View {
        void caseResponse(int action, ArrayList<DesignerCaseModel> designerCaseList);
        void loadFailure();
        void noData();
        void onRefreshCompleted();
    }
}
