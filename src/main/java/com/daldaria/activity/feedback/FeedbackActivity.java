/*
 * Collects free-text feedback and submits it through FeedbackPresenter, using the title bar's
 * right button as the send action. The outcome comes back in feedbackResponse, which closes the
 * screen on success.
 */
package com.daldaria.activity.feedback;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.daldaria.R;
import com.daldaria.base.mvp.MVPActivity;

public class FeedbackActivity extends MVPActivity<FeedbackPresenter> implements FeedbackContract.View {

    private EditText mFeedbackEditText;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void setUpView() {
        setTitle(getString(R.string.feedback_title));
        setOnBackClickListener();
        // The send button starts grey and disabled; the first text change turns it black and
        // enables it.
        setRightContent(R.string.feedback_right_btn, R.color.color_b9babb);
        setRightBtnEnable(false);
        mFeedbackEditText = findViewById(R.id.mFeedbackEditText);
        mFeedbackEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                setRightBtnColor(R.color.black);
                setRightBtnEnable(true);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {

    }

    @Override
    protected void onRightBtnClick() {
        // Trimming means input made only of spaces counts as empty and is not sent.
        String feedback = mFeedbackEditText.getText().toString().trim();
        if (TextUtils.isEmpty(feedback)) {
            showToast("请输入反馈意见");
            return;
        }
        presenter.feedback(feedback);
    }

    @Override
    protected FeedbackPresenter createPresenter() {
        return new FeedbackPresenter();
    }

    @Override
    public void feedbackResponse(boolean result) {
        if (result) {
            showToast("提交成功");
            finish();
        } else {
            showToast("提交失败，请稍后重试~");
        }
    }
}
