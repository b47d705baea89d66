/*
 * Writes a new signature into the locally stored user model and sends the full model to the server
 * as an update. The user the server returns is saved locally through onSave, and the view is told
 * true on success or false on failure.
 */
package com.daldaria.activity.modify;

import android.content.Context;

import com.daldaria.base.mvp.RxPresenter;
import com.daldaria.db.DBManager;
import com.daldaria.manager.UserManager;
import com.daldaria.model.bean.UserModel;
import com.daldaria.net.Http;
import com.daldaria.net.HttpApi;

import rx.Subscription;

public class ModifySignPresenter extends RxPresenter<ModifySignContract.View> implements ModifySignContract.Presenter {
    private final Context context;

    public ModifySignPresenter(Context context) {
        // Keeps the context as given; the activity passes itself.
        this.context = context;
    }

    @Override
    public void modifyUserSign(String value) {
        // With no stored user, nothing is sent and no view callback fires, so the screen stays
        // open.
        UserModel userModel = DBManager.getInstance().queryUserModel();
        if (null != userModel) {
            // Only the signature changes on the queried model, but UserManager.getUpdateData
            // builds the request body from the whole model.
            userModel.specialSign = value;
            Subscription subscription = Http.call(context, HttpApi.getWebservice().updateUserInfo(UserManager.getUpdateData(userModel)), new Http.ObserverCallback<UserModel>() {
                @Override
                public void onSave(UserModel data) {
                    DBManager.getInstance().saveUserModel(data);
                }

                @Override
                public void onSuccess(UserModel data) {
                    view.modifyResult(true);
                }

                @Override
                public void onFailure(String message) {
                    view.modifyResult(false);
                }
            });
            addSubscription(subscription);
        }
    }
}
