/*
 * Declares the view and presenter callbacks that EstimateFragment and EstimatePresenter use to
 * load a designer's evaluations page by page.
 */
package com.daldaria.fragment.designerestimate;

import com.daldaria.model.bean.DesignerEstimateModel;

import java.util.ArrayList;

public interface EstimateContract {

	interface Presenter {
		void queryEvaluateByUserId(int action, String id);
	}

	interface View {
		void estimateResponse(int action, ArrayList<DesignerEstimateModel> designerEstimateList);
		void loadFailure();
		void noData();
		void onRefreshCompleted();
	}
}
