/*
 * Drives the login screen under Robolectric against the fake server and helpers from AppTestCase.
 * It covers three flows: an SMS-code login opened from the main screen's Mine tab, a WeChat login
 * whose code arrives through WXEntryActivity, and WeChat logins that fail at each server step. The
 * WeChat tests share weChatLogin, which pause/resumes a LoginActivity whose code has been stored
 * under "wechat_login" in SharedPrefManager. The tests expect that resume to run thirdLogin and
 * then queryUserInfo. Assertions check the resulting toast and which calls server.received
 * recorded.
 */
package com.daldaria.home.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldaria.AppTestCase;
import com.daldaria.R;
import com.daldaria.activity.home.MainActivity;
import com.daldaria.manager.UserManager;
import com.daldaria.util.SharedPrefManager;
import com.daldaria.widgets.InputLayout;
import com.daldaria.widgets.tablayout.TabLayout;
import com.daldaria.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login by SMS code, WeChat login, and the WeChat chain's failed steps. */
public class LoginTest extends AppTestCase {

    @Test
    public void smsCodeLogsInAndMineTabShowsTheUser() throws Exception {
        // setup() takes the activity through create, start and resume, so the tab layout exists
        // before the tab switch.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.mTabLayout)).setCurrentTab(MainActivity.MINE);
        // Runs the work the tab switch posted to the main looper, so the Mine header is filled
        // before it is read.
        shadowOf(getMainLooper()).idle();
        TextView name = main.findViewById(R.id.mMineHeadNameTv);
        assertEquals(main.getString(R.string.mine_not_logged_in), name.getText().toString());
        main.findViewById(R.id.mMineUserInfoLay).performClick();
        // While logged out, the user-info click starts LoginActivity for a result; this intent
        // builds the login screen and later carries the result back.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request).setup().get();

        Button getCode = login.findViewById(R.id.mLoginVerCodeBtn);
        View submit = login.findViewById(R.id.mLoginSubmitBtn);
        // With no phone the code button only toasts; submit with a phone but no code toasts too,
        // and neither click reaches the server.
        getCode.performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        ((InputLayout) login.findViewById(R.id.mLoginIdLayout)).setContent("13800138000");
        submit.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("sendVailCodeMsg").isEmpty() && server.received("validCodeLogin").isEmpty());

        ((InputLayout) login.findViewById(R.id.mLoginIdLayout)).setContent("12345");
        // The five-digit number ends with the button enabled again as 重新获取, and the latest toast
        // is still the one from the submit above, so this path shows none of its own.
        getCode.performClick();
        waitFor(() -> getCode.isEnabled() && "重新获取".equals(getCode.getText().toString()));
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((InputLayout) login.findViewById(R.id.mLoginIdLayout)).setContent("13800138000");
        getCode.performClick();
        assertFalse(getCode.isEnabled());
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Ten seconds of looper time leave the label at 50S, and fifty more re-enable the button:
        // a 60-second wait in all.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("50S", getCode.getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertTrue(getCode.isEnabled());

        InputLayout code = login.findViewById(R.id.mLoginPwLayout);
        code.setContent("12345");
        submit.performClick();
        // A wrong code toasts 验证码错误, and the user stays logged out on an open login screen.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.isLogin() || login.isFinishing());

        // lastCode gives the code the fake server issued for this phone number.
        code.setContent(server.lastCode("13800138000"));
        submit.performClick();
        waitFor(login::isFinishing);
        assertEquals("20001", UserManager.getUserId());
        // Success finishes the screen with result code 1001 and key_login_success set, which the
        // main screen receives below.
        assertEquals(1001, shadowOf(login).getResultCode());
        Intent result = shadowOf(login).getResultIntent();
        assertTrue(result.getBooleanExtra("key_login_success", false));

        // Handing the result to the main activity is what makes the Mine header show the user's
        // name and phone.
        shadowOf(main).receiveResult(request, 1001, result);
        waitFor(() -> "张三".equals(name.getText().toString()));
        assertEquals("13800138000", ((TextView) main.findViewById(R.id.mMineHeadPhoneTv)).getText().toString());
    }

    @Test
    public void weChatCodeFromCallbackLogsInThroughTheChain() throws Exception {
        // The controller is kept so weChatLogin can pause and resume this same activity later.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        controller.get().findViewById(R.id.mLoginWcImg).performClick();
        // Robolectric has no WeChat app installed, so the icon only toasts 未安装微信.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

        // Builds the auth response bundle the WeChat app would send, with the token key the SDK
        // checks, and addresses it to this app's package.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wxcode_001";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        Intent callback = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // WXEntryActivity finishes as soon as it is created and leaves the code under
        // "wechat_login" for the login screen.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, callback).create().get().isFinishing());
        assertEquals("wxcode_001", SharedPrefManager.getString("wechat_login", ""));

        assertEquals("登录成功", weChatLogin(controller));
        assertTrue(controller.get().isFinishing());
        String userId = UserManager.getUserId();
        // thirdLogin is sent the thirdId the fake server maps to wxcode_001, and the stored model
        // and token both point to the same user.
        assertEquals("oWX_0001", server.received("thirdLogin").get(0).get("thirdId"));
        assertEquals("微信小李", UserManager.getUserModel().userName);
        assertEquals(userId, UserManager.getUserModel().userId);
        assertEquals(userId, server.userIdOfToken(UserManager.token()));
    }

    @Test
    public void weChatChainStopsAtEachFailedStep() throws Exception {
        SharedPrefManager.putString("wechat_login", "unknown");
        // An unknown code ends the chain before any userInfo request is made.
        assertEquals("登录失败", weChatLogin(Robolectric.buildActivity(LoginActivity.class).setup()));
        assertTrue(server.received("userInfo").isEmpty());

        server.setFailure("thirdLogin", "busy");
        SharedPrefManager.putString("wechat_login", "wxcode_002");
        assertEquals("登录失败", weChatLogin(Robolectric.buildActivity(LoginActivity.class).setup()));
        // A failing thirdLogin is sent exactly once, queryUserInfo never follows, and no login is
        // stored.
        assertEquals(1, server.received("thirdLogin").size());
        assertTrue(server.received("queryUserInfo").isEmpty());
        assertFalse(UserManager.isLogin());

        // Null clears the earlier failure, so this time thirdLogin succeeds and the chain stops at
        // queryUserInfo.
        server.setFailure("thirdLogin", null);
        server.setFailure("queryUserInfo", "busy");
        SharedPrefManager.putString("wechat_login", "wxcode_002");
        assertEquals("登录失败", weChatLogin(Robolectric.buildActivity(LoginActivity.class).setup()));
        // queryUserInfo is asked for the user id thirdLogin returned, and after its failure no
        // user model is kept.
        assertEquals("20002", server.received("queryUserInfo").get(0).get("userId"));
        assertNull(UserManager.getUserModel());
    }

    /** Comes back to the login screen with the WeChat wait layout shown and returns the toast. */
    private static String weChatLogin(ActivityController<LoginActivity> controller) throws Exception {
        // A visible wait layout is the state the screen is in while it waits on WeChat; the test
        // waits until resume hides it.
        View wait = controller.get().findViewById(R.id.progressLayout);
        wait.setVisibility(View.VISIBLE);
        // The reset stops a toast left by an earlier step from being returned as this login's
        // result.
        ShadowToast.reset();
        controller.pause().resume();
        waitFor(() -> wait.getVisibility() == View.GONE);
        return ShadowToast.getTextOfLatestToast();
    }
}
