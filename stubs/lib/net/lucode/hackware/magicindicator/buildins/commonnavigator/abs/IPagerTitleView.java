/*
 * Stand-in for MagicIndicator's IPagerTitleView (net.lucode.hackware.magicindicator), which no
 * registry serves: a page title (a View) of the CommonNavigator stand-in.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * 页面标题
 */
public interface IPagerTitleView {

    /**
     * Its page became the selected one.
     */
    void onSelected();

    /**
     * Another page became the selected one.
     */
    void onDeselected();
}
