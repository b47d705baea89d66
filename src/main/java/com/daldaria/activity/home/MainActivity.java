/*
 * Hosts the app's four bottom tabs and, on start, requests runtime permissions and asks its
 * presenter for the latest app version. The base class hooks set the layout, build the tab bar,
 * and start the permission request and version check. When the presenter reports a version, an
 * update dialog is shown with this activity as its listener, and cancelling a forced update closes
 * the activity. The back key is intercepted so a second press within two seconds sends the app to
 * the home screen instead of finishing it.
 */
package com.daldaria.activity.home;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.daldaria.AppInfo;
import com.daldaria.R;
import com.daldaria.base.mvp.MVPActivity;
import com.daldaria.fragment.UpdateDialog;
import com.daldaria.fragment.design.DesignerFragment;
import com.daldaria.fragment.home.HomeFragment;
import com.daldaria.fragment.mine.MineFragment;
import com.daldaria.fragment.praise.PraiseFragment;
import com.daldaria.model.bean.VersionModel;
import com.daldaria.util.DeviceUtil;
import com.daldaria.widgets.tablayout.Tab;
import com.daldaria.widgets.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MainActivity extends MVPActivity<MainPresenter> implements MainContract.View, UpdateDialog.OnUpdateClickListener {
    /**
     * Tags that identify each tab; setTabLayout attaches them to the tabs and selects HOME as the
     * starting tab.
     */
    public static final String HOME = "home";
    public static final String DESIGNER = "designer";
    public static final String PRAISE = "praise";
    public static final String MINE = "mine";
    private TabLayout mTabLayout;
    /**
     * Time in milliseconds of the last back press that armed the exit. It stays zero until the
     * first press, so the first press always arms and never exits.
     */
    private long mExitTime;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_home);
        setFitsSystemWindows(false);
    }

    @Override
    protected void setUpView() {
        mTabLayout = findViewById(R.id.mTabLayout);
        setTabLayout();
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        // Each permission result arrives separately. Only a granted READ_PHONE_STATE reads the
        // device id into the shared AppInfo singleton; every other result is ignored.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEach(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribeOn(Schedulers.io())
                .subscribe(new Action1<Permission>() {
                    @Override
                    public void call(Permission permission) {
                        if (Manifest.permission.READ_PHONE_STATE.equals(permission.name) && permission.granted) {
                            AppInfo.getInstance().setImei(DeviceUtil.getDeviceId(getApplicationContext()));
                        }
                    }
                });
        // The version check runs no matter how the permissions turn out, and its answer comes back
        // through appVersionResponse.
        presenter.appVersion();
    }

    @Override
    public void appVersionResponse(VersionModel response) {
        // Only reached with a non-null response, because the presenter drops nulls. The dialog
        // reports a cancel back through onCancel.
        UpdateDialog updateDialog = UpdateDialog.newInstance(response);
        updateDialog.setListener(this);
        updateDialog.show(getFragmentManager(), "update");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A second back press within two seconds sends the app to the home screen
            if (System.currentTimeMillis() - mExitTime > 2000) {
                // Example: a first press at t=10000 stores 10000. A press at t=11500 (1500 ms
                // later) takes the else branch, while one at t=12500 re-arms the timer instead.
                mExitTime = System.currentTimeMillis();
            } else {
                // The home intent is posted 50 ms later. The activity itself is not finished, so
                // it stays on the back stack.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        startActivity(intent);
                    }
                }, 50);
            }
            // Back is consumed in both branches, so the default back handling never runs here.
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter(this);
    }

    @Override
    public void onCancel(boolean isForceUpdate) {
        // Only a forced update closes the activity when the dialog is cancelled; an optional one
        // leaves the user on the tabs.
        if (isForceUpdate) {
            finish();
        }
    }

    private void setTabLayout() {
        // Each Tab pairs a fragment class with its icon selector, label and tag. The fragment
        // manager is set before the tabs are handed over, and setCurrentTab picks the starting tab
        // by the tag assigned here.
        List<Tab> mTabList = new ArrayList<>(4);
        mTabList.add(new Tab().setFragment(HomeFragment.class).setImgResId(R.drawable.home_selector).setStrResId(R.string.home).setTag(HOME));
        mTabList.add(new Tab().setFragment(DesignerFragment.class).setImgResId(R.drawable.designer_selector).setStrResId(R.string.designer).setTag(DESIGNER));
        mTabList.add(new Tab().setFragment(PraiseFragment.class).setImgResId(R.drawable.praise_selector).setStrResId(R.string.praise).setTag(PRAISE));
        mTabList.add(new Tab().setFragment(MineFragment.class).setImgResId(R.drawable.mine_selector).setStrResId(R.string.mine).setTag(MINE));
        mTabLayout.setManager(getSupportFragmentManager());
        mTabLayout.setTabs(mTabList);
        mTabLayout.setCurrentTab(HOME);
    }
}
