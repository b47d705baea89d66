package com.daldaria.base.mvp;

import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.daldaria.R;
import com.daldaria.base.BaseActivity;
import com.daldaria.util.ToastUtil;

/**
 * Screen with a presenter. onCreate runs setUpContentView, creates the presenter (null allowed)
 * and attaches this screen as its view, then setUpView and setUpData. Screens whose layout
 * includes title_bar get the title text, back button and right button helpers below.
 */
public abstract class MVPActivity<P extends MVP.Presenter> extends BaseActivity {

    protected P presenter;

    /**
     * Title bar right button, looked up (and its click wired to onRightBtnClick) on first use.
     */
    private TextView mTitleRight;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startAnimation();
        // Screens may change this in setUpContentView (MainActivity) or skip it (WelcomeActivity).
        setFitsSystemWindows(true);
        setUpContentView();
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        setUpView();
        setUpData(savedInstanceState);
    }

    /**
     * The presenter is only detached, not cleared, so it can still be called after this.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void finish() {
        super.finish();
        finishAnimation();
    }

    protected abstract void setUpContentView();

    protected abstract void setUpView();

    protected abstract void setUpData(Bundle savedInstanceState);

    protected abstract P createPresenter();

    /**
     * Transition when the screen opens; the default keeps the system's.
     */
    protected void startAnimation() {
    }

    /**
     * Transition when the screen finishes; the default keeps the system's.
     */
    protected void finishAnimation() {
    }

    /**
     * Sets fitsSystemWindows on the window's content frame.
     */
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        findViewById(android.R.id.content).setFitsSystemWindows(fitsSystemWindows);
    }

    public void showToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    /**
     * 标题栏标题
     */
    public void setTitle(String title) {
        ((TextView) findViewById(R.id.mTitleText)).setText(title);
    }

    /**
     * 标题栏返回按钮，点击调用 onBack()
     */
    protected void setOnBackClickListener() {
        findViewById(R.id.mTitleBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    protected void onBack() {
        finish();
    }

    /**
     * 标题栏右侧按钮：文字和颜色，并显示按钮
     */
    protected void setRightContent(@StringRes int text, @ColorRes int color) {
        TextView right = getRightBtn();
        right.setText(text);
        right.setTextColor(ContextCompat.getColor(this, color));
        right.setVisibility(View.VISIBLE);
    }

    protected void setRightContent(String text) {
        TextView right = getRightBtn();
        right.setText(text);
        right.setVisibility(View.VISIBLE);
    }

    protected void setRightBtnEnable(boolean enable) {
        getRightBtn().setEnabled(enable);
    }

    protected void setRightBtnColor(@ColorRes int color) {
        getRightBtn().setTextColor(ContextCompat.getColor(this, color));
    }

    protected void showRightBtn(boolean show) {
        getRightBtn().setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 标题栏右侧按钮点击
     */
    protected void onRightBtnClick() {
    }

    private TextView getRightBtn() {
        if (mTitleRight == null) {
            mTitleRight = findViewById(R.id.mTitleRight);
            mTitleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightBtnClick();
                }
            });
        }
        return mTitleRight;
    }
}
