/*
 * Draws a row of page dots for a looping banner. Every dot gets a dark filled circle and a grey
 * ring, the ring of the current dot fades from white to grey while the next ring fades in, and a
 * red circle slides between dots as the page scrolls. Callers set the dot count with setCount,
 * then feed scroll progress through setCurrentPosition. That method stores currentPosition,
 * nextPosition, diff and a signed positionOffset, which onDraw reads. One dimension resource sets
 * all sizes, and measuring and drawing share the same geometry helpers.
 */
package com.daldaria.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.daldaria.R;

public class IndicatorView extends View {
    private int size;
    private Paint arcPaint;
    private Paint unselectedPaint;
    private Paint selectedPaint;
    /**
     * Diameter of each filled dot in pixels; arcWidth is a sixth of it and serves as the ring's
     * stroke width.
     */
    private float eachWidth;
    private float spaceWidth;
    private float arcWidth;
    private int currentPosition;
    private int lastPosition = -1;
    private RectF arcRect;
    private int nextPosition = -1;
    private float positionOffset = 1f;
    /**
     * Index distance from the current dot to the next: 1 normally, negative when scrolling from
     * the last dot back to dot 0.
     */
    private int diff = 1;
    private ArgbEvaluator evaluator = new ArgbEvaluator();

    public IndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setCount(int size) {
        this.size = size;
        postInvalidate();
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public void setCurrentPosition(int position, float positionOffset) {
        // Positions at or past the count are dropped, so setCount must come first; with a count of
        // zero every call is ignored.
        if (position >= size) {
            /* do nothing */
        } else {
            currentPosition = position;
            if (currentPosition != size - 1) {
                nextPosition = currentPosition + 1;
            }

            diff = 1;
            if (currentPosition == 0) {
                lastPosition = size - 1;
            } else if (currentPosition == size - 1) {
                // Wrapping from the last dot to the first: with 4 dots, current 3 gives next 0 and
                // diff -3, so an offset of 0.5 becomes -1.5 and the red circle is drawn at index
                // 1.5, sliding back across the row.
                nextPosition = 0;
                diff = nextPosition - currentPosition;
            }

            // The offset is clamped to 0..1 before scaling, so the circle never goes past the next
            // dot.
            if (positionOffset <= 0) {
                positionOffset = 0f;
            }
            if (positionOffset >= 1) {
                positionOffset = 1f;
            }
            this.positionOffset = diff * positionOffset;
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is one pitch per dot minus the trailing gap. With eachWidth and spaceWidth of 14
        // px, arcWidth is about 2.33, so 3 dots give (14 + 14 + 4.67) * 3 - 14 = 84 px, and the
        // height 18.67 truncates to 18.
        setMeasuredDimension((int) ((eachWidth + spaceWidth + arcWidth * 2) * size - spaceWidth),
                (int) (eachWidth + arcWidth * 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // arcPaint is recolored below for the fading rings, so it is reset to grey before the base
        // rings on each frame.
        arcPaint.setColor(0xff94989a);
        for (int i = 0; i < size; i++) {
            canvas.drawCircle(getPositionX(i), arcWidth + eachWidth / 2, eachWidth / 2, unselectedPaint);
            arcRect.set(getArcLeft(i), arcWidth / 2, getArcRight(i), arcWidth + eachWidth + arcWidth / 2);
            canvas.drawArc(arcRect, 0, 360, false, arcPaint);
        }

        // current arc
        arcRect.set(getArcLeft(currentPosition), arcWidth / 2, getArcRight(currentPosition), eachWidth +
                arcWidth + arcWidth / 2);
        // Dividing by diff turns the signed offset back into 0..1 progress for the color fade;
        // ArgbEvaluator returns a boxed Integer, which is cast here.
        int currentEvaluate = (int) evaluator.evaluate(positionOffset / diff, 0xffffffff, 0xff94989a);
        arcPaint.setColor(currentEvaluate);
        canvas.drawArc(arcRect, 0, 360, false, arcPaint);

        // next filled arc
        if (nextPosition != -1 && nextPosition != currentPosition) {
            arcRect.set(getArcLeft(nextPosition), arcWidth / 2, getArcRight(nextPosition), eachWidth +
                    arcWidth + arcWidth / 2);
            int nextEvaluate = (int) evaluator.evaluate(positionOffset / diff, 0xff94989a, 0xffffffff);
            arcPaint.setColor(nextEvaluate);
            canvas.drawArc(arcRect, 0, 360, false, arcPaint);
        }

        // current position filled circle
        canvas.drawCircle(getPositionX(currentPosition + positionOffset), arcWidth + eachWidth / 2, eachWidth / 2,
                selectedPaint);
    }

    private void init() {
        eachWidth = getResources().getDimensionPixelOffset(R.dimen.dp_7);
        spaceWidth = getResources().getDimensionPixelOffset(R.dimen.dp_7);
        arcWidth = eachWidth / 6;

        // unselected filled circle
        unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unselectedPaint.setStyle(Paint.Style.FILL);
        unselectedPaint.setColor(0x99000000);

        // current filled circle
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(0xfffc4b4e);

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(0xff94989a);
        arcPaint.setStrokeWidth(arcWidth);

        arcRect = new RectF();
    }

    /**
     * Center x of dot i, which may be fractional: half a dot plus one ring stroke, then one pitch
     * (dot + two strokes + gap) per index.
     */
    private float getPositionX(float i) {
        return eachWidth / 2 + arcWidth + (eachWidth + arcWidth * 2 + spaceWidth) * i;
    }

    /**
     * The ring's rectangle is inset by half a stroke because a stroke straddles its path, so the
     * ring's outer edge lands on the pitch start; the right edge adds one dot plus one stroke.
     */
    private float getArcLeft(float i) {
        return arcWidth / 2 + (eachWidth + arcWidth * 2 + spaceWidth) * i;
    }

    private float getArcRight(float i) {
        return getArcLeft(i) + eachWidth + arcWidth;
    }
}
