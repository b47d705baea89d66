/*
 * Shows the user profile screen and routes each row tap to an edit path. Nickname, signature and
 * area open editor screens for a result, sex opens a chooser popup whose pick goes to the
 * presenter, the head row opens a popup whose gallery or camera result lands in onActivityResult,
 * and the QR row opens a web page whose URL is read from the local database. Every successful
 * change, from an editor or from the presenter's upload or sex update, ends in notifyData, which
 * refreshes the user layout.
 */
package com.daldaria.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.daldaria.R;
import com.daldaria.activity.modify.ModifyAreaActivity;
import com.daldaria.activity.modify.ModifyNameActivity;
import com.daldaria.activity.modify.ModifySignActivity;
import com.daldaria.activity.webview.WebViewActivity;
import com.daldaria.base.mvp.MVPActivity;
import com.daldaria.db.DBManager;
import com.daldaria.model.bean.HtmlUrlModel;
import com.daldaria.util.FileUtils;
import com.daldaria.widgets.UserHeadPopup;
import com.daldaria.widgets.UserSexPopup;
import com.daldaria.widgets.userverticallayout.UserVerticalLayout;
import com.daldaria.util.Constants;

import java.io.File;

public class UserInfoActivity extends MVPActivity<UserInfoPresenter> implements
        UserInfoContract.View,
        UserVerticalLayout.UserInfoClickListener, UserSexPopup.OnUserSexChooseListener {

    /**
     * Created on the first head tap and reused; it stays null if the head row was never tapped,
     * which onActivityResult checks before dismissing it.
     */
    private UserHeadPopup userHeadPopup;
    private UserSexPopup userSexPopup;

    private UserVerticalLayout mUserLayout;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_userinfo);
    }

    @Override
    protected void setUpView() {
        setOnBackClickListener();
        setTitle(getString(R.string.user_info_title));

        mUserLayout = findViewById(R.id.mUserLayout);
        if (mUserLayout != null) {
            mUserLayout.setUserInfoClickListener(this);
        }
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        notifyData();
    }

    @Override
    protected UserInfoPresenter createPresenter() {
        return new UserInfoPresenter(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onHeadClick() {
        if (userHeadPopup == null) {
            userHeadPopup = new UserHeadPopup(this, mUserLayout);
        }
        userHeadPopup.show();
    }

    @Override
    public void onNickClick() {
        // The request codes must match the cases in onActivityResult.
        startActivityForResult(new Intent(this, ModifyNameActivity.class), Constants.INTENT_ACTION_MODIFY_NAME);
    }

    @Override
    public void onSexClick() {
        if (userSexPopup == null) {
            // The activity is passed as the choice listener, so a picked value arrives in
            // onSexListener.
            userSexPopup = new UserSexPopup(this, mUserLayout, this);
        }
        userSexPopup.show();
    }

    @Override
    public void onSignClick() {
        startActivityForResult(new Intent(this, ModifySignActivity.class), Constants.INTENT_ACTION_MODIFY_SIGN);
    }

    @Override
    public void onAreaClick() {
        startActivityForResult(new Intent(this, ModifyAreaActivity.class), Constants.INTENT_ACTION_MODIFY_AREA);
    }

    @Override
    public void onAddressClick() {

    }

    @Override
    public void onQrCodeClick() {
        HtmlUrlModel htmlUrlModel = DBManager.getInstance().queryHtmlUrlModel();
        // Nothing opens when no HtmlUrlModel is stored or its code100000 field is empty.
        if (htmlUrlModel != null && !TextUtils.isEmpty(htmlUrlModel.code100000)) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("key_action_webView_title", getString(R.string.user_pro));
            intent.putExtra("key_action_webView_url", htmlUrlModel.code100000);
            startActivity(intent);
        }
    }

    @Override
    public void onSexListener(String sex) {
        // The outcome comes back through modifySexResult.
        presenter.modifyUserSex(sex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored.
        if (RESULT_OK == resultCode) {
            Uri uri;
            switch (requestCode) {
                // 昵称
                case Constants.INTENT_ACTION_MODIFY_NAME:
                    // 签名
                case Constants.INTENT_ACTION_MODIFY_SIGN:
                    // 地区
                case Constants.INTENT_ACTION_MODIFY_AREA:
                    // Nickname, signature and area results all fall through to here and only
                    // refresh the layout.
                    notifyData();
                    break;
                // 相册
                case Constants.INTENT_CHOOSE_FILE:
                    // A gallery result without data is ignored; otherwise the popup closes and the
                    // picked URI goes to the presenter, which resolves it to a file path.
                    if (data != null) {
                        if (userHeadPopup != null) {
                            userHeadPopup.dismiss(true);
                        }
                        presenter.uploadPhoto(data.getData());
                    }
                    break;
                // 相机
                case Constants.INTENT_TAKE_PHOTO:
                    // The camera result carries no URI; the photo is read from the fixed file
                    // yige_head.png in pictureCache under FileUtils.ROOT_DIR, so the capture must
                    // have been written there.
                    if (userHeadPopup != null) {
                        userHeadPopup.dismiss(true);
                    }
                    // 系统相机
                    File photoFile = new File(FileUtils.ROOT_DIR + "pictureCache", "yige_head.png");
                    // If the presenter's MediaStore lookup yields nothing for this file URI, it
                    // falls back to uri.getPath(), which is the file's absolute path.
                    uri = Uri.fromFile(photoFile);
                    presenter.uploadPhoto(uri);
                    break;
            }
        }
    }

    @Override
    public void uploadPhotoResult(boolean success) {
        // Success refreshes the rows; failure shows a toast and leaves them as they are.
        if (success) {
            notifyData();
        } else {
            showToast("上传头像失败，请稍后重试~");
        }
    }

    @Override
    public void modifySexResult(boolean success) {
        if (success) {
            notifyData();
        } else {
            showToast("修改失败，请稍后重试~");
        }
    }

    @Override
    public void notifyData() {
        // Every refresh path, including the first load in setUpData, goes through this call.
        mUserLayout.notifyData();
    }
}
