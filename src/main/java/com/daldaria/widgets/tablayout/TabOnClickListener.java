/*
 * Callback receiving the TabView that was clicked or selected by tag.
 */
package com.daldaria.widgets.tablayout;

public interface TabOnClickListener {
    void onTabClickListener(TabView tabView);
}
