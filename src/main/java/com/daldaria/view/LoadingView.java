/*
 * Animates a row of vertical red bars that grow and shrink around the vertical center, each on its
 * own endless reversing animator with a staggered start, so they form a wave. setSize sizes the
 * degree and animator arrays, and onSizeChanged fixes the maximum half-length. startAnimation
 * builds and starts one animator per bar, and each update writes that bar's half-length into
 * degree, then redraws. Animators are cancelled on restart and when the view leaves its window.
 */
package com.daldaria.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class LoadingView extends View {
    private static final String TAG = "LoadingView";

    private Paint paint;
    private int size;
    private ValueAnimator[] valueAnimators;
    private float centerHeight;
    private float degreeHeight;
    private float[] degree;
    private float perWidth;
    private float perSpace;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init reads the stroke width, so perWidth must be set before init runs.
        setSize(7);
        perSpace = 30;
        perWidth = 15f;
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffd62119);
        paint.setStrokeWidth(perWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Maximum half-length of a bar is half the height inside the padding, using integer
        // division, so a 101 px tall view with no padding gives 50.
        degreeHeight = (h - getPaddingBottom() - getPaddingTop()) / 2;
        centerHeight = h / 2;
        // A size change restarts every bar from zero length.
        initDegree();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width reserves a space plus a stroke per bar and one trailing space: 7 bars give 7 * (30
        // + 15) + 30 = 345 px; the height is taken as the spec gives it.
        setMeasuredDimension((int) (size * (perSpace + perWidth) + perSpace), MeasureSpec.getSize
                (heightMeasureSpec));
    }

    private void initData() {
        degree = new float[size];
        valueAnimators = new ValueAnimator[size];
    }

    private void initDegree() {
        for (int i = 0; i < size; i++) {
            degree[i] = 0;
        }
    }

    /**
     * Reallocates both arrays, dropping any previous animators and bar lengths.
     */
    public void setSize(int size) {
        this.size = size;
        initData();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < size; i++) {
            // Bar i sits at x = (i + 1) * perSpace and is drawn as two round-capped strokes from
            // the center, one up and one down by degree[i].
            canvas.drawLine((i + 1) * perSpace, centerHeight, (i + 1) * perSpace, centerHeight - degree[i], paint);
            canvas.drawLine((i + 1) * perSpace, centerHeight, (i + 1) * perSpace, centerHeight + degree[i], paint);
        }
    }

    public void startAnimation() {
        // Cancels the old animators before their array slots are overwritten.
        cancelAnimation();
        for (int i = 0; i < size; i++) {
            // Each bar rises from 0 to 1 over 700 ms and then reverses, forever.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(700);
            valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);

            final int index = i;
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (float) valueAnimator.getAnimatedValue();
                    degree[index] = degreeHeight * value;
                    postInvalidate();
                }
            });
            // For 7 bars, start delays of 100, 200 ... 700 ms offset the bars, so the peak travels
            // from left to right.
            valueAnimator.setStartDelay((i + 1) * 100);
            valueAnimators[i] = valueAnimator;
        }
        for (int i = 0; i < size; i++) {
            valueAnimators[i].start();
        }
    }

    /**
     * Requires startAnimation to have run, so that every slot holds an animator; before that the
     * slots are null.
     */
    public void pauseAnimation() {
        for (int i = 0; i < size; i++) {
            valueAnimators[i].pause();
        }
    }

    public void resumeAnimation() {
        for (int i = 0; i < size; i++) {
            valueAnimators[i].resume();
        }
    }

    /**
     * Ends the endless animators, so they neither run on nor hold this view.
     */
    private void cancelAnimation() {
        for (ValueAnimator valueAnimator : valueAnimators) {
            if (valueAnimator != null) {
                valueAnimator.cancel();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }
}
