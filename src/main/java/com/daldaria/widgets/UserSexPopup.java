/*
 * Bottom sheet for choosing the user's sex, where "1" is male and "2" is female. On creation it
 * loads the stored user from DBManager and marks the saved choice. Each tap on a row moves the
 * check mark and reports the code to the listener immediately, without closing the popup or
 * storing anything itself. Showing dims the activity window, and dismissing restores it, animated
 * unless dismiss(false) is used.
 */
package com.daldaria.widgets;

import android.animation.ValueAnimator;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.daldaria.R;
import com.daldaria.db.DBManager;
import com.daldaria.model.bean.UserModel;

/**
 * 修改用户性别
 */
public class UserSexPopup extends PopupWindow implements View.OnClickListener {

    private AppCompatActivity activity;
    private View parent;
    /**
     * Sex code read from the stored user at creation. It only sets the initial mark and is not
     * updated by later taps.
     */
    private String sex;

    private ImageView mSexMaleSelectImg;
    private ImageView mSexFemaleSelectImg;

    /**
     * Receives the code on every row tap, so tapping the same row twice reports it twice.
     */
    private OnUserSexChooseListener listener;
    private boolean alpha = true;

    public UserSexPopup(AppCompatActivity activity, View parent, OnUserSexChooseListener listener) {
        this.activity = activity;
        this.parent = parent;
        this.listener = listener;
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
            // The male row shows only its own mark and reports "1"; the female row below mirrors
            // this with "2".
            case R.id.mSexMaleLayout:
                mSexMaleSelectImg.setVisibility(View.VISIBLE);
                mSexFemaleSelectImg.setVisibility(View.GONE);
                listener.onSexListener("1");
                break;
            case R.id.mSexFemaleLayout:
                mSexFemaleSelectImg.setVisibility(View.VISIBLE);
                mSexMaleSelectImg.setVisibility(View.GONE);
                listener.onSexListener("2");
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
        View menuView = View.inflate(activity, R.layout.popup_change_user_sex, null);
        mSexMaleSelectImg = menuView.findViewById(R.id.mSexMaleSelectImg);
        mSexFemaleSelectImg = menuView.findViewById(R.id.mSexFemaleSelectImg);
        //取消按钮
        menuView.findViewById(R.id.cancel).setOnClickListener(this);
        menuView.findViewById(R.id.mSexMaleLayout).setOnClickListener(this);
        menuView.findViewById(R.id.mSexFemaleLayout).setOnClickListener(this);
        setContentView(menuView);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.UserChangeHeadAnimation);
        setFocusable(true);
        // The initial mark follows the saved sex. Any value other than "1" or "2" leaves both
        // marks as the layout defines them.
        UserModel userModel = DBManager.getInstance().queryUserModel();
        sex = userModel.sex;
        if ("1".equals(sex)) {
            mSexMaleSelectImg.setVisibility(View.VISIBLE);
            mSexFemaleSelectImg.setVisibility(View.GONE);
        } else if ("2".equals(sex)) {
            mSexFemaleSelectImg.setVisibility(View.VISIBLE);
            mSexMaleSelectImg.setVisibility(View.GONE);
        }
    }

    /**
     * 执行动画
     */
    private void animation(float start, float end) {
        // Animates alpha from start to end over 300 ms, applying each frame to the activity
        // window: 1 to 0.2 when shown and 0.2 to 1 when dismissed.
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
        // Changes the alpha of the activity's whole window. The popup's own window is unaffected,
        // so only the content behind it fades.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = scale;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Callback for the chosen code, invoked from onClick on the main thread.
     */
    public interface OnUserSexChooseListener {
        void onSexListener(String sex);
    }
}
