/*
 * Runs the login screen, which offers two sign-in routes: a phone number plus an SMS verification
 * code, or WeChat authorization. Button taps go through onClick to the presenter, and the
 * presenter reports back through the LoginContract.View callbacks. For WeChat, tapping the icon
 * shows the progress overlay and sends an auth request. When the screen resumes, it reads the auth
 * code stored under "wechat_login" and passes it to the presenter. The overlay's visibility and
 * that stored key are the shared state linking those two steps, and both are cleared once the
 * login finishes or fails.
 */
package com.daldaria.home.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.daldaria.R;
import com.daldaria.base.mvp.MVPActivity;
import com.daldaria.util.SharedPrefManager;
import com.daldaria.widgets.InputLayout;
import com.daldaria.util.Constants;

public class LoginActivity extends MVPActivity<LoginPresenter> implements LoginContract.View, View.OnClickListener {
    private InputLayout mLoginIdLayout;
    private InputLayout mLoginPwLayout;
    private Button mLoginVerCodeBtn;
    /**
     * Visible only while a WeChat authorization is pending, so onResume uses its visibility to
     * decide whether to look for a stored auth code.
     */
    private LinearLayout progressLayout;

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void setUpView() {
        mLoginIdLayout = findViewById(R.id.mLoginIdLayout);
        mLoginPwLayout = findViewById(R.id.mLoginPwLayout);
        mLoginVerCodeBtn = findViewById(R.id.mLoginVerCodeBtn);
        progressLayout = findViewById(R.id.progressLayout);

        mLoginVerCodeBtn.setOnClickListener(this);
        // Setting a listener makes the overlay clickable, so it takes taps meant for views under
        // it. onClick has no case for its id and ignores them.
        progressLayout.setOnClickListener(this);
        findViewById(R.id.mLoginSubmitBtn).setOnClickListener(this);
        findViewById(R.id.mLoginBackBtn).setOnClickListener(this);
        findViewById(R.id.mLoginWcImg).setOnClickListener(this);
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the WeChat app. It has no effect unless
        // the overlay was shown by intentToWeChat.
        loginByWeChat();
    }

    @Override
    protected void onDestroy() {
        // Drops any leftover auth code so a later screen does not log in with it.
        SharedPrefManager.putString("wechat_login","");
        super.onDestroy();
        // Stops the countdown so it no longer calls back into this destroyed view.
        presenter.timeCancel();
    }

    @Override
    public void notifyVerCode(int t) {
        // Called once per second by the presenter's countdown: t = 42 shows "42S".
        mLoginVerCodeBtn.setText(t + "S");
    }

    @Override
    public void verCode(boolean success) {
        if (success) {
            showToast("验证码已发送");
        } else {
            // Reached when sending fails or the 60-second countdown ends, so the user can request
            // a new code. On success the button stays disabled until the countdown finishes.
            mLoginVerCodeBtn.setEnabled(true);
            mLoginVerCodeBtn.setText("重新获取");
        }
    }

    @Override
    public void loginNormalResponse(boolean success) {
        if (success) {
            Intent intent = new Intent();
            intent.putExtra("key_login_success", true);
            // Reports success to the caller through the Constants.INTENT_LOGIN_ACTION result code
            // and the key_login_success extra. On failure the screen stays open.
            setResult(Constants.INTENT_LOGIN_ACTION, intent);
            finish();
        }
    }

    @Override
    public void loginByWeChatResponse(boolean success) {
        // Hides the overlay on every outcome, which also keeps the next onResume from starting
        // another WeChat login.
        progressLayout.setVisibility(View.GONE);
        if (success) {
            SharedPrefManager.putString("wechat_login","");
            showToast("登录成功");
            finish();
        } else {
            showToast("登录失败");
        }
    }

    // Picks up the auth code stored by the WeChat callback once the auth screen returns
    private void loginByWeChat(){
        if(progressLayout.getVisibility()==View.VISIBLE){
            String code = SharedPrefManager.getString("wechat_login", "");
            if(!TextUtils.isEmpty(code)){
                presenter.loginByWeChat(code);
            }else
            progressLayout.setVisibility(View.GONE);
            // Runs whether or not a code was found, so each stored code is used at most once.
            SharedPrefManager.putString("wechat_login","");
        }
    }

    private void intentToWeChat() {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        if (!wxApi.isWXAppInstalled()) {
            showToast("未安装微信");
        } else {
            // Marks the request as pending before leaving for WeChat. onResume picks it up on
            // return.
            progressLayout.setVisibility(View.VISIBLE);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "yige_query_user_info_0001";
            wxApi.sendReq(req);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mLoginBackBtn:
                finish();
                break;
            case R.id.mLoginVerCodeBtn: {
                String username = mLoginIdLayout.getContent();
                if (TextUtils.isEmpty(username)) {
                    showToast("请输入手机号码");
                } else {
                    // Disabled to stop repeat requests while a code is being sent and counted
                    // down.
                    mLoginVerCodeBtn.setEnabled(false);
                    presenter.getVerCode(username);
                }
            }
            break;
            case R.id.mLoginSubmitBtn: {
                String username = mLoginIdLayout.getContent();
                if (TextUtils.isEmpty(username)) {
                    showToast("请输入手机号码");
                    // Leaves the switch without sending a login request when a field is empty.
                    break;
                }
                String pw = mLoginPwLayout.getContent();
                if (TextUtils.isEmpty(pw)) {
                    showToast("请输入验证码");
                    break;
                }
                presenter.validCodeLogin(username, pw);
            }
            break;
            case R.id.mLoginWcImg:
                intentToWeChat();
                break;
        }
    }

    @Override
    protected void finishAnimation() {
        // Replaces the default transition with the activity_exit_login exit animation.
        overridePendingTransition(-1, R.anim.activity_exit_login);
    }
}
