/*
 * Part of the MagicIndicator stand-in (net.lucode.hackware.magicindicator), which no registry
 * serves: what its indicators share, the titles' text bounds and the pager's position, and the span
 * between the selected title and the next one that follows the pager's swipes.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Collections;
import java.util.List;

abstract class TitleFollowingIndicator extends View implements IPagerIndicator {

    List<Rect> textBounds = Collections.emptyList();
    int position;
    private float positionOffset;
    private final RectF span = new RectF();

    TitleFollowingIndicator(Context context) {
        super(context);
    }

    @Override
    public void onTitlesLaidOut(List<Rect> textBounds) {
        this.textBounds = textBounds;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    /**
     * The selected bound's top and bottom, its left and right moved positionOffset towards the
     * next bound's; null when there is no bound for the position.
     */
    RectF followingSpan(List<Rect> bounds) {
        if (position >= bounds.size()) {
            return null;
        }
        Rect current = bounds.get(position);
        Rect next = bounds.get(Math.min(position + 1, bounds.size() - 1));
        span.set(current.left + (next.left - current.left) * positionOffset, current.top,
                current.right + (next.right - current.right) * positionOffset, current.bottom);
        return span;
    }
}
