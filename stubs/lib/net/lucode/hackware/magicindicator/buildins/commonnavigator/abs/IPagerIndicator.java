/*
 * Stand-in for MagicIndicator's IPagerIndicator (net.lucode.hackware.magicindicator), which no
 * registry serves: the selection mark (a View) the CommonNavigator stand-in draws with its titles.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * 选中指示器
 */
public interface IPagerIndicator {

    /**
     * Where the titles' texts are, in the indicator's coordinates, after each layout.
     *
     * @param textBounds each title's text bounds (the view's bounds for a title that is not text)
     */
    void onTitlesLaidOut(List<Rect> textBounds);

    /**
     * The pager shows page position, moved positionOffset (0..1) towards the next page.
     */
    void onPageScrolled(int position, float positionOffset);
}
