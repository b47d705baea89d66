/*
 * Stand-in for MagicIndicator's WrapPagerIndicator (net.lucode.hackware.magicindicator), which no
 * registry serves: a filled rounded box behind the selected title's text, following the pager's
 * swipes.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 包裹式背景指示器
 */
public class WrapPagerIndicator extends TitleFollowingIndicator {

    private final float horizontalPadding;
    private final float verticalPadding;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();

    public WrapPagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Paddings stay fixed at 10 and 6 dp here; the library's indicator has setters for both
        // and for the corner radius.
        horizontalPadding = 10 * density;
        verticalPadding = 6 * density;
        paint.setColor(0xFFFF0000);
    }

    public void setFillColor(int fillColor) {
        paint.setColor(fillColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF span = followingSpan(textBounds);
        if (span == null) {
            return;
        }
        box.set(span.left - horizontalPadding, Math.max(0, span.top - verticalPadding),
                span.right + horizontalPadding, Math.min(getHeight(), span.bottom + verticalPadding));
        float radius = box.height() / 2;
        canvas.drawRoundRect(box, radius, radius, paint);
    }
}
