/*
 * Builds the settings screen: rows for about, feedback, app update, cache clearing and the service
 * phone number, plus a logout button shown only to a logged-in user. Taps either open another
 * screen or the dialer, or ask SettingPresenter to check the version, clear the cache or log out.
 * The presenter answers through appVersionResponse, cacheSize and logout. setUpData reads the rows
 * assigned in setUpView, so setUpView must have run first.
 */
package com.daldaria.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.daldaria.R;
import com.daldaria.Trace;
import com.daldaria.activity.AboutUsActivity;
import com.daldaria.activity.feedback.FeedbackActivity;
import com.daldaria.base.mvp.MVPActivity;
import com.daldaria.fragment.UpdateDialog;
import com.daldaria.manager.UserManager;
import com.daldaria.model.bean.VersionModel;
import com.daldaria.widgets.userverticallayout.UserVerticalItemLayout;

public class SettingActivity extends MVPActivity<SettingPresenter> implements
        SettingContract.View,
        View.OnClickListener, UpdateDialog.OnUpdateClickListener {

    private UserVerticalItemLayout mSettingAboutLayout;
    private UserVerticalItemLayout mSettingFeedbackLayout;
    private UserVerticalItemLayout mSettingUpdateLayout;
    private UserVerticalItemLayout mSettingClearCacheLayout;
    private UserVerticalItemLayout mSettingTelLayout;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void setUpView() {
        setOnBackClickListener();
        setTitle(getString(R.string.setting_title));
        Button mSettingLogoutBtn = findViewById(R.id.mSettingLogoutBtn);

        // 基本内容布局
        mSettingAboutLayout = findViewById(R.id.mSettingAboutLayout);
        mSettingFeedbackLayout = findViewById(R.id.mSettingFeedbackLayout);
        mSettingUpdateLayout = findViewById(R.id.mSettingUpdateLayout);
        mSettingClearCacheLayout = findViewById(R.id.mSettingClearCacheLayout);
        mSettingTelLayout = findViewById(R.id.mSettingTelLayout);

        mSettingAboutLayout.setOnClickListener(this);
        mSettingFeedbackLayout.setOnClickListener(this);
        mSettingUpdateLayout.setOnClickListener(this);
        mSettingClearCacheLayout.setOnClickListener(this);
        mSettingTelLayout.setOnClickListener(this);

        // Only a logged-in user gets a visible, clickable logout button; otherwise it keeps the
        // layout's own visibility and has no listener, so the logout case in onClick cannot fire.
        if (UserManager.isLogin()) {
            mSettingLogoutBtn.setVisibility(View.VISIBLE);
            mSettingLogoutBtn.setOnClickListener(this);
        }
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        mSettingAboutLayout.setSub(R.string.setting_about_us);
        mSettingFeedbackLayout.setSub(R.string.setting_feedback);
        mSettingUpdateLayout.setSub(R.string.setting_update);
        mSettingClearCacheLayout.setSub(R.string.setting_clear_cache);

        mSettingTelLayout.setSub(R.string.setting_service_tel);
        mSettingTelLayout.setContent(getString(R.string.setting_service_tel_num));

        // 计算当前缓存文件
        presenter.computeCache();

        // 当前版本号
        try {
            // Shows the installed versionName prefixed with "V "; if the package lookup throws,
            // the exception is only logged and the row is left without version text.
            mSettingUpdateLayout.setContent("V " +
                    getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName);
        } catch (Exception e) {
            Trace.i(e.toString());
        }
    }

    @Override
    protected SettingPresenter createPresenter() {
        return new SettingPresenter(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves all five rows and the button, choosing the action by view id.
        switch (v.getId()) {
            // 关于我们
            case R.id.mSettingAboutLayout:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            // 反馈意见
            case R.id.mSettingFeedbackLayout:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            // 应用更新
            case R.id.mSettingUpdateLayout:
                // Nothing is shown until the presenter gets a non-null version model back, which
                // then arrives in appVersionResponse.
                presenter.appVersion();
                break;
            // 清除缓存
            case R.id.mSettingClearCacheLayout:
                // The presenter recomputes the size after clearing, so the row's text updates
                // through cacheSize.
                presenter.clearCache();
                break;
            // 电话
            case R.id.mSettingTelLayout:
                // ACTION_DIAL only opens the dialer with the setting_service_tel_num number filled
                // in; the user still places the call.
                Intent tel = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + getString(R.string.setting_service_tel_num)));
                startActivity(tel);
                break;
            // 登出
            case R.id.mSettingLogoutBtn:
                // The screen closes once the presenter calls back logout, whether or not the
                // server request succeeded.
                presenter.logout();
                break;
        }
    }

    @Override
    public void appVersionResponse(VersionModel response) {
        // The dialog is attached to the platform fragment manager under the tag "update", and this
        // activity receives its button callbacks.
        UpdateDialog updateDialog = UpdateDialog.newInstance(response);
        updateDialog.setListener(this);
        updateDialog.show(getFragmentManager(), "update");
    }

    @Override
    public void logout() {
        // Logging out ends the settings screen.
        finish();
    }

    @Override
    public void cacheSize(String cacheSize) {
        // Receives the presenter's formatted size string, e.g. "1.50MB", for the clear-cache row.
        mSettingClearCacheLayout.setContent(cacheSize);
    }

    @Override
    public void onCancel(boolean forceUpdate) {

    }
}
