/*
 * Loads one designer's cases for CaseFragment. queryCaseById builds the request parameters, calls
 * queryProgByDesignerId through Http.call and reports the result to the view. Each reply, whether
 * success or failure, ends with onRefreshCompleted so the pull indicator stops. The subscription
 * is registered with the RxPresenter base.
 */
package com.daldaria.fragment.designercase;

import android.content.Context;

import com.daldaria.base.mvp.RxPresenter;
import com.daldaria.model.bean.DesignerCaseModel;
import com.daldaria.net.Http;
import com.daldaria.net.HttpApi;
import com.daldaria.util.CollectionUtil;
import com.daldaria.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscription;

public class CasePresenter extends RxPresenter<CaseContract.View>
		implements CaseContract.Presenter{

	private Context context;
	private int pageNumber = 1;

	public CasePresenter(Context context) {
		// Keeps the application context rather than the activity the fragment passes in.
		this.context = context.getApplicationContext();
	}

	@Override
	public void queryCaseById(final int action, String id) {

		HashMap<String, String> data = new HashMap<>();
		data.put("userId", id);
		// 每页展示数量
		data.put("pageSize", "10");

		// Action 0 restarts at page 1; for example, id "42" sends userId=42, pageSize=10,
		// pageNumber=1.
		if (action == 0) {
			pageNumber = 1;
			data.put("pageNumber", pageNumber + "");
			Subscription subscription = Http.call(context,
					HttpApi.getWebservice().queryProgByDesignerId(data),
					new Http.ObserverCallback<ArrayList<DesignerCaseModel>>() {

						@Override
						public void onSuccess(ArrayList<DesignerCaseModel> data) {
							if (!CollectionUtil.isBlank(data)) {
								view.caseResponse(action, data);
							} else {
								view.noData();
							}
							view.onRefreshCompleted();
						}

						@Override
						public void onFailure(String message) {
							// With a network connection a failure is shown as the empty state;
							// without one, as the load failure.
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
