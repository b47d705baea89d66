/*
 * Lets the user edit the stored address text and submit it through the presenter. The field is
 * prefilled from the locally stored user model. The title bar's confirm button starts disabled and
 * grey, and turns black and enabled on the first edit. On submit, blank input only shows a toast;
 * otherwise the presenter calls back modifyResult, which shows the outcome and closes the screen,
 * returning RESULT_OK only on success.
 */
package com.daldaria.activity.modify;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.daldaria.R;
import com.daldaria.base.mvp.MVPActivity;
import com.daldaria.db.DBManager;
import com.daldaria.model.bean.UserModel;

public class ModifyAreaActivity extends MVPActivity<ModifyAreaPresenter> implements ModifyAreaContract.View {
    private EditText mModifyEditText;
    /**
     * Holds the last server outcome and decides whether closing the screen reports RESULT_OK to
     * the caller.
     */
    private boolean modifyResult;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_modify_sign);
    }

    @Override
    protected void setUpView() {
        setOnBackClickListener();
        setTitle(getString(R.string.user_area));
        setRightContent(R.string.common_title_right_sure, R.color.color_b9babb);
        mModifyEditText = findViewById(R.id.mModifyEditText);
        setRightBtnEnable(false);
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        UserModel userModel = DBManager.getInstance().queryUserModel();
        if (null != userModel) {
            // The text is set before the watcher is attached, so the prefill itself does not
            // enable the confirm button.
            mModifyEditText.setText(userModel.address);
        }
        mModifyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, even one that restores the original text, turns confirm on.
                setRightBtnColor(R.color.black);
                setRightBtnEnable(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void onRightBtnClick() {
        // Trimmed, so input made only of spaces counts as empty and is never sent.
        String userArea = mModifyEditText.getText().toString().trim();
        if (TextUtils.isEmpty(userArea)) {
            showToast("请输入地区信息");
        } else {
            presenter.modifyUserArea(userArea);
        }
    }

    @Override
    protected ModifyAreaPresenter createPresenter() {
        return new ModifyAreaPresenter(this);
    }

    @Override
    public void modifyResult(boolean result) {
        modifyResult = result;
        setRightBtnEnable(!result);
        showToast(result ? "更改成功" : "更改失败");
        // The screen closes after either outcome, because onBackPressed runs for both success and
        // failure.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Without a successful update the caller gets the activity's default result,
        // RESULT_CANCELED.
        if (modifyResult) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
