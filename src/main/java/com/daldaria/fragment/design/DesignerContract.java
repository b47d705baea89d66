/*
 * Pairs the designer search screen's view and presenter: the presenter loads filter conditions and
 * pages of designers, and the view receives city, company and skill headers, page results per
 * action, and failure, empty and refresh-done signals.
 */
package com.daldaria.fragment.design;

import com.daldaria.model.bean.DesignConditionModel;
import com.daldaria.model.bean.DesignerModel;

import java.util.ArrayList;

public interface DesignerContract {

  interface View {
    void headerCity(ArrayList<DesignConditionModel.City> result);

    void headerCompany(ArrayList<DesignConditionModel.Company> companies);

    void headerSkill(ArrayList<DesignConditionModel.Skill> result);

    void designerResponse(int action, ArrayList<DesignerModel> result);

    void loadDesignerData();

    void loadFailure();

    void noData();

    void onRefreshCompleted();
  }

  interface Presenter {
    void queryDesignerCondition();

    void queryDesignerPage(int action, String cityCode, String skillCode, String companyId);
  }
}
