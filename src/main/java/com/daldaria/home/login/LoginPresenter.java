/*
 * Carries out the login operations for the login screen. A 60-second countdown runs while an SMS
 * code is requested and is cancelled if the request fails. The code login posts the phone number
 * and code through Http.call, which saves the returned login model. The WeChat login chains four
 * requests: exchange the auth code for a token, fetch the WeChat profile, log in as a third party,
 * then load the user profile. It stores the login and user models along the way and reports one
 * result to the view. All results reach the view on the main thread through the inherited view
 * field, and each subscription is passed to addSubscription.
 */
package com.daldaria.home.login;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.daldaria.base.mvp.RxPresenter;
import com.daldaria.db.DBManager;
import com.daldaria.manager.UserManager;
import com.daldaria.model.AccessToken;
import com.daldaria.model.Response.BaseResponse;
import com.daldaria.model.WeChatUserInfo;
import com.daldaria.model.bean.LoginModel;
import com.daldaria.model.bean.UserModel;
import com.daldaria.net.Http;
import com.daldaria.net.HttpApi;
import com.daldaria.util.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginPresenter extends RxPresenter<LoginContract.View> implements LoginContract.Presenter {
    private Context context;

    public LoginPresenter(Context context) {
        // Keeps the application context rather than the activity passed in. That context is used
        // for Http.call and the device id.
        this.context = context.getApplicationContext();
    }

    /**
     * Counts down 60 seconds in one-second steps. It drives the label on the code button and
     * re-enables that button when it finishes.
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, truncated: 41,700 ms remaining shows 41.
            view.notifyVerCode((int) (millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Finishing the countdown reuses the failure callback so the button is re-enabled for
            // a retry.
            view.verCode(false);
        }
    };

    public void getVerCode(String phone) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("operType", "1");
        // Started before the request so the countdown shows while the send is in flight.
        timer.start();

        Subscription subscription = HttpApi.getWebservice().sendVailCodeMsg(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<BaseResponse>>() {
                    @Override
                    public void call(Response<BaseResponse> baseResponseResponse) {
                        // Success requires an HTTP success, a non-null body and a body code of
                        // exactly "B10000". Anything else is handled as a failure.
                        if (baseResponseResponse.isSuccessful()&&baseResponseResponse.body()!=null&&"B10000".equals(baseResponseResponse.body().code)) {
                            view.verCode(true);
                        } else {
                            // Stops the countdown first so it does not keep updating a button that
                            // verCode(false) has just reset.
                            timeCancel();
                            view.verCode(false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        timeCancel();
                        view.verCode(false);
                    }
                });
        addSubscription(subscription);
    }

    public void validCodeLogin(String phone, String verCode) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("vaildCode", verCode);
        map.put("deviceCode", "1");

        Subscription subscription = Http.call(context, HttpApi.getWebservice().validCodeLogin(map),
                new Http.ObserverCallback<LoginModel>() {

                    @Override
                    public void onSave(LoginModel loginModel) {
                        // Persists the login model returned by the server through DBManager.
                        DBManager.getInstance().saveLoginModel(loginModel);
                    }

                    @Override
                    public void onSuccess(LoginModel loginModel) {
                        view.loginNormalResponse(true);
                    }

                    @Override
                    public void onFailure(String msg) {
                        super.onFailure(msg);
                        view.loginNormalResponse(false);
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void timeCancel() {
        // Safe to call with no countdown running, such as from onDestroy before any code was
        // requested.
        if (timer != null) timer.cancel();
    }

    // Chain: WeChat access token -> WeChat user info -> third-party login -> user profile
    public void loginByWeChat(String code){
        Map<String,String> data = new HashMap<>();
        data.put("appid","YOUR_WECHAT_APP_ID");
        data.put("secret","YOUR_WECHAT_APP_SECRET");
        data.put("code",code);
        data.put("grant_type","authorization_code");

        Subscription subscription =  HttpApi.getWebservice().access_token(data).flatMap(new Func1<Response<AccessToken>, Observable<Response<WeChatUserInfo>>>() {
            @Override
            public Observable<Response<WeChatUserInfo>> call(Response<AccessToken> response) {
                // Moves on only when the token exchange returned a non-empty access_token. That
                // token and the openid are then sent to the WeChat userinfo request.
                if(response!=null&&response.isSuccessful()&&response.body()!=null&& !TextUtils.isEmpty(response.body().access_token)){
                    Map<String,String> data = new HashMap<>();
                    data.put("access_token",response.body().access_token);
                    data.put("openid",response.body().openid);
                    data.put("lang","zh_CN");
                    return HttpApi.getWebservice().userInfo(data);
                }
                // Emits null instead of an error. Each later stage checks for null and passes it
                // on, so a failure at any step reaches the subscriber as null and is reported as a
                // failed login.
                return Observable.just(null);
            }
        }).flatMap(new Func1<Response<WeChatUserInfo>, Observable<Response<BaseResponse<LoginModel>>>>() {
            @Override
            public Observable<Response<BaseResponse<LoginModel>>> call(Response<WeChatUserInfo> response) {
                if(response!=null&&response.isSuccessful()&&response.body()!=null&&!TextUtils.isEmpty(response.body().openid)){
                    HashMap<String,String> data = new HashMap<>();
                    data.put("head",response.body().headimgurl);
                    data.put("source","wechat");
                    data.put("thirdId",response.body().openid);
                    data.put("userName",response.body().nickname);
                    // sex is sent as the string form of whatever value the profile holds.
                    data.put("sex",String.valueOf(response.body().sex));
                    // This route sends the real device id, while validCodeLogin sends "1".
                    data.put("deviceCode", DeviceUtil.getDeviceId(context.getApplicationContext()));
                    return HttpApi.getWebservice().thirdLogin(data);
                }
                return Observable.just(null);
            }
        }).flatMap(new Func1<Response<BaseResponse<LoginModel>>, Observable<Response<BaseResponse<UserModel>>>>() {
            @Override
            public Observable<Response<BaseResponse<UserModel>>> call(Response<BaseResponse<LoginModel>> response) {
                if(response!=null&&response.isSuccessful()&&response.body()!=null&&"B10000".equals(response.body().code)){
                    // The login model is saved before UserManager.getUserId() is read for the
                    // profile query.
                    DBManager.getInstance().saveLoginModel(response.body().data);
                    HashMap<String,String> data = new HashMap<>();
                    data.put("userId",UserManager.getUserId());
                    return HttpApi.getWebservice().queryUserInfo(data);
                }
                return Observable.just(null);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<BaseResponse<UserModel>>>() {
                    @Override
                    public void call(Response<BaseResponse<UserModel>> response) {
                        // Success here requires that the whole chain produced a non-null user
                        // model. It is stored before the view is told, and the view then closes.
                        if(response!=null&&response.isSuccessful()&&response.body()!=null&&response.body().data!=null){
                            DBManager.getInstance().saveUserModel(response.body().data);
                            view.loginByWeChatResponse(true);
                        }else{
                            view.loginByWeChatResponse(false);
                        }
                    }
                },new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network or other errors anywhere in the chain end here, and the view
                        // hides its overlay and shows a failure toast.
                        view.loginByWeChatResponse(false);
                    }
                });
        addSubscription(subscription);
    }
}
