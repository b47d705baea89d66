/*
 * Stand-in for MagicIndicator's LinePagerIndicator (net.lucode.hackware.magicindicator), which no
 * registry serves: a line along the bottom under the selected title, following the pager's swipes.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 下划线指示器
 */
public class LinePagerIndicator extends TitleFollowingIndicator {

    /**
     * The line is as wide as the title's text.
     */
    public static final int MODE_WRAP_CONTENT = 1;

    private Integer[] colors = {0xFFFF0000};
    private final float lineHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The app sets MODE_WRAP_CONTENT, the one mode drawn here.
     */
    public void setMode(int mode) {
    }

    /**
     * Line colours, used in turn for the titles (one colour: every title).
     */
    public void setColors(Integer... colors) {
        this.colors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF span = followingSpan(textBounds);
        if (span == null || colors.length == 0) {
            return;
        }
        paint.setColor(colors[position % colors.length]);
        canvas.drawRect(span.left, getHeight() - lineHeight, span.right, getHeight(), paint);
    }
}
