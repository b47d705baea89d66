/*
 * Carries out profile changes for the user info screen. An avatar upload resolves the picked URI
 * to a file path, uploads that file through AliYunService to obtain a URL, sends the URL with the
 * user id to the server and stores the returned user in DBManager, then reports true or false to
 * the view on the main thread. A sex change sets the new value on the stored UserModel and sends
 * it through Http.call, whose callbacks save the reply and report the outcome. Both register their
 * subscriptions through addSubscription.
 */
package com.daldaria.activity.user;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.daldaria.Trace;
import com.daldaria.base.mvp.RxPresenter;
import com.daldaria.db.DBManager;
import com.daldaria.manager.UserManager;
import com.daldaria.model.Response.BaseResponse;
import com.daldaria.model.bean.UserModel;
import com.daldaria.net.AliYunService;
import com.daldaria.net.Http;
import com.daldaria.net.HttpApi;

import java.util.HashMap;

import retrofit2.Response;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UserInfoPresenter extends RxPresenter<UserInfoContract.View> implements UserInfoContract.Presenter {

    private Context context;

    public UserInfoPresenter(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 上传头像
     */
    @Override
    public void uploadPhoto(Uri uri) {
        String photoPath = getPhotoPath(uri);      // 图片路径
        // An empty path, from a null URI or a failed lookup, skips the upload and the view gets no
        // callback.
        if (!TextUtils.isEmpty(photoPath)) {
            Subscription subscription = Observable.just(photoPath)
                    .flatMap(new Func1<String, Observable<Response<BaseResponse<UserModel>>>>() {
                        @Override
                        public Observable<Response<BaseResponse<UserModel>>> call(String s) {
                            Observable<Response<BaseResponse<UserModel>>> response = null;
                            // Runs on the io thread, since subscribeOn covers this flatMap; only a
                            // non-empty URL leads to the server request carrying head and userId.
                            String headUrl = AliYunService.getInstance(context).uploadImage(s);
                            if (!TextUtils.isEmpty(headUrl)) {
                                HashMap<String, String> data = new HashMap<>();
                                data.put("head", headUrl);
                                data.put("userId", UserManager.getUserId());
                                response = HttpApi.getWebservice().uploadHeadImage(data);
                            }
                            return response;
                        }
                    })
                    .flatMap(new Func1<Response<BaseResponse<UserModel>>, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(Response<BaseResponse<UserModel>> baseResponse) {
                            boolean uploadResult = false;
                            // Success needs a 2xx status, a body and the body code "B10000"; any
                            // other reply reports false and leaves the database untouched.
                            if (baseResponse != null
                                    && baseResponse.isSuccessful()
                                    && baseResponse.body() != null
                                    && "B10000".equals(baseResponse.body().code)) {
                                uploadResult = true;
                                // A successful reply without data still reports true but keeps the
                                // stored user as it was.
                                if (baseResponse.body().data != null) {
                                    DBManager.getInstance().saveUserModel(baseResponse.body().data);
                                }
                            }
                            return Observable.just(uploadResult);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            // A null value counts as failure.
                            view.uploadPhotoResult(aBoolean != null && aBoolean);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Any error from the upload or the request reports false.
                            view.uploadPhotoResult(false);
                        }
                    });
            addSubscription(subscription);
        }
    }

    /**
     * 获取图片地址
     */
    private String getPhotoPath(Uri uri) {
        String photoPath = "";
        if (uri != null) {
            try {
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
                if (cursor != null) {
                    try {
                        cursor.moveToFirst();
                        int column_index = cursor.getColumnIndex(proj[0]);
                        photoPath = cursor.getString(column_index);
                    } finally {
                        // Closed in finally so the cursor is released even if reading the column
                        // throws.
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                // Errors, such as reading from an empty cursor after moveToFirst fails, are only
                // logged, so the fallback below still applies.
                Trace.d(e.toString());
            }
        }
        if (TextUtils.isEmpty(photoPath) && uri != null) {
            photoPath = uri.getPath();
        }
        return photoPath;
    }

    @Override
    public void modifyUserSex(String sex) {
        // With no stored user nothing is sent and the view gets no callback.
        UserModel userModel = DBManager.getInstance().queryUserModel();
        if (userModel != null) {
            // The model read from the database is changed in memory only; the database is written
            // in onSave, with the model passed to it.
            userModel.sex = sex;

            Subscription subscription = Http.call(context,
                    HttpApi.getWebservice().updateUserInfo(UserManager.getUpdateData(userModel)),
                    new Http.ObserverCallback<UserModel>() {

                        @Override
                        public void onSave(UserModel userModel) {
                            DBManager.getInstance().saveUserModel(userModel);
                        }

                        @Override
                        public void onSuccess(UserModel data) {
                            // The view is told true here or false in onFailure, and refreshes only
                            // on true.
                            view.modifySexResult(true);
                        }

                        @Override
                        public void onFailure(String message) {
                            view.modifySexResult(false);
                        }
                    });
            addSubscription(subscription);
        }
    }
}
