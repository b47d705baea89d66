/*
 * Tests WebViewActivity. page() builds its intent with title and url extras, and web() returns the
 * WebView's shadow so loaded urls, the client and the JavaScript interface can be read. The first
 * test checks that the user's data is pushed to the page as a javascript:initUser call, both on
 * resume and when the page finishes. The second drives the bridge object, link handling, login and
 * back navigation. Both rely on the stub server's pages and on user 20001.
 */
package com.daldaria;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.daldaria.activity.webview.WebViewActivity;
import com.daldaria.db.DBManager;
import com.daldaria.home.login.LoginActivity;
import com.daldaria.model.bean.JsInitUser;
import com.daldaria.model.bean.LoginModel;
import com.daldaria.model.bean.UserModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen, its user hand-over and its JavaScript bridge. */
public class WebPageTest extends AppTestCase {

    /**
     * Only builds the controller; callers choose how far to drive the lifecycle, as the first test
     * does by stopping after create.
     */
    static ActivityController<WebViewActivity> page(String title, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("key_action_webView_title", title)
                .putExtra("key_action_webView_url", url);
        return Robolectric.buildActivity(WebViewActivity.class, intent);
    }

    static ShadowWebView web(WebViewActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView));
    }

    @Test
    public void loadsIntentUrlAndHandsThePageTheUser() throws Exception {
        LoginModel login = logIn("13800138000");
        UserModel user = new UserModel();
        user.userName = "Li";
        user.phone = "13800138000";
        DBManager.getInstance().saveUserModel(user);
        String url = server.baseUrl() + "/pages/install_living.html";

        ActivityController<WebViewActivity> controller = page("安装生活", url).create();
        WebViewActivity activity = controller.get();
        assertEquals("安装生活", ((TextView) activity.findViewById(R.id.mTitleText)).getText().toString());
        // After create alone the intent url is the last load; the initUser script appears only
        // once the activity resumes.
        assertEquals(url, web(activity).getLastLoadedUrl());
        controller.start().resume();
        assertInitUser(activity, login);
        web(activity).getWebViewClient().onPageFinished((WebView) activity.findViewById(R.id.webView), url);
        assertInitUser(activity, login);
    }

    private static void assertInitUser(WebViewActivity activity, LoginModel login) {
        String js = web(activity).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:initUser(\"") && js.endsWith("\")"));
        // Index 20 is the length of javascript:initUser( and the end index drops the closing
        // bracket, so the substring is the quoted argument with its quotes. Gson first unwraps
        // that JSON string literal, then parses the result as a JsInitUser.
        JsInitUser user = new Gson().fromJson(new Gson().fromJson(js.substring(20, js.length() - 1), String.class), JsInitUser.class);
        assertEquals("13800138000", user.tel);
        assertEquals("Li", user.name);
        assertEquals("20001", user.userId);
        assertEquals(login.token, user.token);
    }

    @Test
    public void bridgeSetsTitleAndRightButtonLogsInAndBackWalksHistory() {
        WebViewActivity activity = page("t", server.baseUrl() + "/pages/building.html").setup().get();
        // The activity is registered as the WebviewContainer interface, so the same object
        // receives the bridge calls.
        WebViewActivity bridge = (WebViewActivity) web(activity).getJavascriptInterface("WebviewContainer");
        String next = server.baseUrl() + "/pages/all_plans.html";

        bridge.callAppFunc("{\"showBar\":true,\"title\":\"楼盘详情\",\"rightBtn\":{\"text\":\"全部\",\"url\":\"" + next + "\"}}");
        assertEquals("楼盘详情", ((TextView) activity.findViewById(R.id.mTitleText)).getText().toString());
        TextView right = activity.findViewById(R.id.mTitleRight);
        assertTrue(right.isShown());
        assertEquals("全部", right.getText().toString());
        right.performClick();
        assertEquals(next, web(activity).getLastLoadedUrl());
        bridge.callAppFunc("{\"showBar\":false,\"title\":\"x\"}");
        assertFalse(right.isShown());

        WebView view = activity.findViewById(R.id.webView);
        // A url among the stub server's own pages is left to the WebView (false) and leaves the
        // last loaded url unchanged, while an outside url is handed to a browser through
        // ACTION_VIEW.
        assertFalse(web(activity).getWebViewClient().shouldOverrideUrlLoading(view, server.baseUrl() + "/pages/user_qrcode.html"));
        assertEquals(next, web(activity).getLastLoadedUrl());
        assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading(view, "https://example.com/"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://example.com/", browser.getAction() + " " + browser.getData());

        bridge.doLogin();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Three history entries allow going back twice: the title back button and the back key
        // each step back once. Only when history is used up does a back click finish the screen.
        web(activity).pushEntryToHistory("a");
        web(activity).pushEntryToHistory("b");
        web(activity).pushEntryToHistory("c");
        activity.findViewById(R.id.mTitleBack).performClick();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(2, web(activity).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.mTitleBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
