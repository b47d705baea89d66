/*
 * Shows a web page in a WebView, taking its title and URL from intent extras, with JavaScript, DOM
 * storage and the app cache switched on. The page gets a "WebviewContainer" object whose bridge
 * methods let it retitle the screen and set a right button, open a share popup, or start the login
 * screen, each moved onto the UI thread first. After every finished page load and every resume,
 * the presenter's javascript: URL is loaded so the page's initUser receives the current user JSON.
 * The back key and the back button both step back through WebView history before leaving the
 * screen.
 */
package com.daldaria.activity.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.daldaria.R;
import com.daldaria.Trace;
import com.daldaria.base.mvp.MVPActivity;
import com.daldaria.home.login.LoginActivity;
import com.daldaria.model.bean.ShareModel;
import com.daldaria.model.bean.WebViewCallModel;
import com.daldaria.widgets.SharePopup;

/**
 * description：WebView页面
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends MVPActivity<WebViewPresenter> {
    /**
     * Starts as the intent title; titles sent by the page through callAppFunc replace it on
     * screen.
     */
    private String title;
    /**
     * Starts as the intent URL that setUpData loads; updateTitle may overwrite it with the right
     * button's URL, which onRightBtnClick then loads. Link routing still reads the original intent
     * extra, not this field.
     */
    private String url;
    private WebView webView;
    /**
     * Latest share popup, kept so onPause can dismiss it; each sharePage call replaces it.
     */
    private SharePopup sharePopup;

    /**
     * Leaves title and url null when the intent or either extra is missing.
     */
    private void getActionIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("key_action_webView_title");
            url = intent.getStringExtra("key_action_webView_url");
        }
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.webview);
    }

    @Override
    protected void setUpView() {
        webView = findViewById(R.id.webView);
        setOnBackClickListener();

    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        // The extras must be read before setTitle and loadUrl below use the fields.
        getActionIntent();
        setTitle(title);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        // Caps the application cache at 1024 × 1024 × 8 = 8,388,608 bytes, stored under the app's
        // cache directory.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        // Page scripts see this activity as WebviewContainer and can reach only its
        // @JavascriptInterface methods.
        webView.addJavascriptInterface(this, "WebviewContainer");
        // Loading starts after both clients are set, so the first navigation already passes
        // through them.
        webView.loadUrl(url);
    }
    @Override
    protected void onBack() {
        // Same history-first rule as onKeyDown, applied to the toolbar back button.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBack();
        }
    }

    @Override
    protected void onRightBtnClick() {
        // Reloads url, which after a showBar call with a right button is that button's target
        // rather than the opening page.
        webView.loadUrl(url);
    }

    @Override
    protected WebViewPresenter createPresenter() {
        return new WebViewPresenter();
    }

    //WebView 代理
    private WebViewClient webViewClient = new WebViewClient() {
        //证书错误时交由默认处理（取消加载）
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
        //网页调用跳转：打开页面的站点留在本页（由WebView自己加载），其他链接交给系统打开
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Hosts are compared with the URL the screen was opened with: a link on the same host
            // returns false and stays in this WebView, a link to another host goes to an external
            // viewer through ACTION_VIEW and returns true. TextUtils.equals also counts two null
            // hosts as equal.
            if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getIntent().getStringExtra("key_action_webView_url")).getHost())) {
                return false;
            }
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        }
        //网页加载完成
        @Override
        public void onPageFinished(WebView view, String url) {
            // User data is injected again after each finished load, because every navigation gives
            // the page a new script context.
            super.onPageFinished(view, url);
            //初始化用户信息到网页
            view.loadUrl(presenter.initUserForJs());
        }
    };
    //WebView 客户端
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning false lets the WebView show its default alert dialog.
            return false;
        }
    };
    //网页调用api
    @JavascriptInterface
    public void callAppFunc(final String json) {
        // Bridge calls arrive on a WebView background thread, so view work is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Trace.i("json = " + json);
                    // Malformed JSON throws and is only logged by the catch; an empty string gives
                    // null, which updateTitle ignores.
                    WebViewCallModel webViewCallModel = new Gson().fromJson(json, WebViewCallModel.class);
                    updateTitle(webViewCallModel);
                } catch (Exception e) {
                    Trace.i(e.toString());
                }
            }
        });
    }
    /**
     * 分享页面
     **/
    @JavascriptInterface
    public void sharePage(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ShareModel shareModel = new Gson().fromJson(json, ShareModel.class);

                    // The popup is anchored to the WebView and kept in the field for onPause.
                    sharePopup = new SharePopup(WebViewActivity.this, webView, shareModel);
                    sharePopup.show();
                } catch (Exception e) {
                    Trace.i(e.toString());
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sharePopup != null)
            sharePopup.dismiss(false);
    }
    @Override
    protected void onResume() {
        // Injecting on resume hands the page the user data as it stands when the screen returns,
        // for example after doLogin's LoginActivity closes.
        super.onResume();
        //初始化用户信息到网页
        webView.loadUrl(presenter.initUserForJs());
    }
    @JavascriptInterface
    public void doLogin() {
        // startActivity is posted to the UI thread, like the other bridge methods.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(WebViewActivity.this, LoginActivity.class));
            }
        });

    }
    /**
     * showBar both shows and hides the right button; when false, url keeps its last value. When
     * true with no rightBtn, the button shows with its previous text and target.
     */
    private void updateTitle(WebViewCallModel webViewCallModel) {
        if (webViewCallModel != null) {
            setTitle(webViewCallModel.title);
            showRightBtn(webViewCallModel.showBar);
            if (webViewCallModel.showBar) {
                //显示右侧按钮
                WebViewCallModel.RightBtnModel rightBtnModel = webViewCallModel.rightBtn;
                if (rightBtnModel != null) {
                    setRightContent(rightBtnModel.text);
                    url = rightBtnModel.url;
                }

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed;

        //按下键盘上返回按钮且网页可后退
        if (KeyEvent.KEYCODE_BACK == keyCode && webView != null && webView.canGoBack()) {
            webView.goBack();
            isConsumed = true;
        } else {
            // Other keys, or back with no history left, go to the superclass handling.
            isConsumed = super.onKeyDown(keyCode, event);
        }
        return isConsumed;
    }
}
