/*
 * Stand-in for MagicIndicator's WrapPagerIndicator (net.lucode.hackware.magicindicator), which no
 * registry serves: a filled rounded box behind the selected title's text, following the pager's
 * swipes.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Collections;
import java.util.List;

/**
 * 包裹式背景指示器
 */
public class WrapPagerIndicator extends View implements IPagerIndicator {

    private final float horizontalPadding;
    private final float verticalPadding;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private List<Rect> textBounds = Collections.emptyList();
    private int position;
    private float positionOffset;

    public WrapPagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        horizontalPadding = 10 * density;
        verticalPadding = 6 * density;
        paint.setColor(0xFFFF0000);
    }

    public void setFillColor(int fillColor) {
        paint.setColor(fillColor);
        invalidate();
    }

    @Override
    public void onTitlesLaidOut(List<Rect> titleBounds, List<Rect> textBounds) {
        this.textBounds = textBounds;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (position >= textBounds.size()) {
            return;
        }
        Rect current = textBounds.get(position);
        Rect next = textBounds.get(Math.min(position + 1, textBounds.size() - 1));
        box.set(current.left + (next.left - current.left) * positionOffset - horizontalPadding,
                Math.max(0, current.top - verticalPadding),
                current.right + (next.right - current.right) * positionOffset + horizontalPadding,
                Math.min(getHeight(), current.bottom + verticalPadding));
        float radius = box.height() / 2;
        canvas.drawRoundRect(box, radius, radius, paint);
    }
}
