/*
 * Bottom share sheet shown over an activity. show dims the activity window while the popup
 * appears. Each share button hands the ShareModel to WXShareApi with one of two targets, and
 * cancel closes the sheet. Closing restores the window alpha, either animated or at once via
 * dismiss(false), and the flag then returns to animated.
 */
package com.daldaria.widgets;

import android.animation.ValueAnimator;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.daldaria.R;
import com.daldaria.model.bean.ShareModel;
import com.daldaria.wxapi.WXShareApi;

/**
 * 分享
 */
public class SharePopup extends PopupWindow implements View.OnClickListener {

    private AppCompatActivity activity;
    private View parent;
    private ShareModel shareModel;
    /**
     * Whether the next dismiss fades the background back instead of resetting it at once.
     * dismiss(boolean) sets it for one call, and dismiss() resets it to true afterwards.
     */
    private boolean alpha = true;

    public SharePopup(AppCompatActivity activity, View parent, ShareModel shareModel) {
        this.activity = activity;
        this.parent = parent;
        this.shareModel = shareModel;
        initView();
    }

    public void show() {
        if (!isShowing()) {
            animation(1f, 0.2f);
            showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    public void dismiss(boolean alpha) {
        this.alpha = alpha;
        dismiss();
    }

    /**
     * Overriding the framework's dismiss means every close made through it also restores the
     * window alpha.
     */
    @Override
    public void dismiss() {
        if (alpha) {
            animation(0.2f, 1f);
        } else {
            alphaBackground(1f);
        }
        super.dismiss();
        alpha = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The share buttons leave the popup open; only cancel closes it.
            case R.id.wechatFriend:
                WXShareApi.shareWeb(activity.getApplicationContext(), shareModel, WXShareApi.WE_CHAT_FRIEND);
                break;
            case R.id.wechatTimeline:
                WXShareApi.shareWeb(activity.getApplicationContext(), shareModel, WXShareApi.WE_CHAT_TIMELINE);
                break;
            case R.id.cancel:
                dismiss(true);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化
     */
    private void initView() {
        View menuView = View.inflate(activity, R.layout.popup_share, null);
        menuView.findViewById(R.id.cancel).setOnClickListener(this);
        menuView.findViewById(R.id.wechatFriend).setOnClickListener(this);
        menuView.findViewById(R.id.wechatTimeline).setOnClickListener(this);
        setContentView(menuView);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.UserChangeHeadAnimation);
        setFocusable(true);
    }

    /**
     * 执行动画
     */
    private void animation(float start, float end) {
        // Animates alpha from start to end over 300 ms and applies each frame's value to the
        // activity window. show passes 1 to 0.2 to dim, and dismiss passes 0.2 to 1 to restore.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end).setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = ((float) animation.getAnimatedValue());
                alphaBackground(value);
            }
        });
        valueAnimator.start();
    }

    /**
     * 改变背景
     *
     * @param scale 背景透明度
     */
    private void alphaBackground(float scale) {
        // Sets the alpha of the activity's whole window. The popup lives in its own window, so it
        // stays opaque while the content behind it fades.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = scale;
        activity.getWindow().setAttributes(lp);
    }
}
