/*
 * Stand-in for MagicIndicator's CommonNavigatorAdapter (net.lucode.hackware.magicindicator), which
 * no registry serves: supplies the CommonNavigator stand-in with its title views and indicator.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * 标题与指示器的数据源
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    /**
     * The title for page index; it must be a View.
     */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /**
     * The indicator drawn with the titles; it must be a View, or null for none.
     */
    public abstract IPagerIndicator getIndicator(Context context);
}
