/*
 * Draws a circular skip button: a dark filled circle, the label centred in it, and a red ring that
 * grows clockwise from the top over six seconds. Attaching to a window starts CountDownAnimation,
 * whose per-frame callback sets mDegree and invalidates so onDraw repaints the arc, then tells the
 * CountDownListener on the final frame. onMeasure fixes the view's size to the circle plus ring,
 * whatever size the layout asks for.
 */
package com.daldaria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CountDownView extends View {

    private static final String CANCEL = "跳过";  //按钮文字
    private static final float SCALE_FACTOR_ARC = 0.125f; //画笔宽度为背景半径的1/8
    private static final float SCALE_FACTOR_TEXT = 0.5f;
    private Paint mBackgroundPaint, mProgressPaint, mCancelPaint;
    private float mBackgroundRadius;    //按钮背景的半径
    private float mProgressWidth;       //外环的宽度
    private RectF mProgressRect;        //外环的矩形

    private CountDownAnimation mCountDownAnimation;
    private float mDegree;
    private static final int TIME = 6000;   //6s 的时间
    private Rect mCancelRect;   //按钮文字的矩形
    private CountDownListener countDownListener;

    public void setCountDownListener(CountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setEnabled(true);
        // With density 2, 25 dp gives 50.5 px, so the ring is 50.5 × 0.125 ≈ 6.31 px wide.
        mBackgroundRadius = dp2px(getContext(), 25);
        mProgressWidth = mBackgroundRadius * SCALE_FACTOR_ARC;
        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.setColor(0xff262626);
        mBackgroundPaint.setStyle(Paint.Style.FILL);

        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setColor(0xffff0109);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mProgressWidth);

        mCancelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCancelPaint.setColor(Color.WHITE);
        mCancelPaint.setTextSize(mBackgroundRadius * SCALE_FACTOR_TEXT);
        mCancelPaint.setStyle(Paint.Style.FILL);

        // Inset by half the stroke so the ring stays inside the view: with r = 50.5 and w ≈ 6.31,
        // the rect spans about 3.16 to 110.47, and its stroke reaches 113.6, the measured width
        // before truncation.
        mProgressRect = new RectF(mProgressWidth / 2, mProgressWidth / 2, mBackgroundRadius * 2 + mProgressWidth + mProgressWidth / 2
                , mBackgroundRadius * 2 + mProgressWidth + mProgressWidth / 2);

        mCountDownAnimation = new CountDownAnimation();
        mCountDownAnimation.setDuration(TIME);

        mCancelRect = new Rect();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starting on attach means every re-attachment restarts the countdown from zero.
        startAnimation(mCountDownAnimation);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the parent's mode but replaces both sizes with 2 × (w + r), truncated by the int
        // cast.
        super.onMeasure(MeasureSpec.makeMeasureSpec((int) (2 * (mProgressWidth + mBackgroundRadius)), MeasureSpec.getMode(widthMeasureSpec)),
                MeasureSpec.makeMeasureSpec((int) (2 * (mProgressWidth + mBackgroundRadius)), MeasureSpec.getMode(heightMeasureSpec)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawCancel(canvas);
        // The arc is drawn last so it sits above the background and label.
        drawProgress(canvas);
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawCircle(mBackgroundRadius + mProgressWidth, mBackgroundRadius + mProgressWidth, mBackgroundRadius, mBackgroundPaint);
    }

    private void drawProgress(Canvas canvas) {
        // -90 degrees is the top of the circle, and a positive sweep runs clockwise.
        canvas.drawArc(mProgressRect, -90, mDegree, false, mProgressPaint);
    }

    private void drawCancel(Canvas canvas) {
        // A new Rect is empty, so the label's bounds are measured once and cached for later
        // frames.
        if (mCancelRect.isEmpty()) {
            mCancelPaint.getTextBounds(CANCEL, 0, CANCEL.length(), mCancelRect);
        }

        // Half width and half height use int division, so a 51 px wide label shifts left by 25 px.
        canvas.drawText(CANCEL, mBackgroundRadius + mProgressWidth - mCancelRect.width() / 2,
                mBackgroundRadius + mProgressWidth + mCancelRect.height() / 2, mCancelPaint);

    }

    private class CountDownAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            mDegree = 360 * interpolatedTime;
            invalidate();
            //倒计时结束，通知监听者
            if (interpolatedTime == 1.0f && countDownListener != null) {
                countDownListener.onCountDownEnd();
            }
        }
    }


    private static float dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }

    public interface CountDownListener {
        void onCountDownEnd();
    }
}
