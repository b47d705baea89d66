/*
 * Describes one tab with image and string resource ids, a Fragment class and a tag; each setter
 * returns this so a Tab can be built in one chained expression.
 */
package com.daldaria.widgets.tablayout;

import android.support.v4.app.Fragment;

public class Tab {

    /**
     * Zero means unset: TabView skips a zero id and keeps whatever its layout already shows.
     */
    public int mImgResId;
    public int mStrResId;
    public int mStrResSecId;
    /**
     * TabLayout creates this class with newInstance and uses its simple name as the fragment tag.
     */
    public Class<? extends Fragment> mFragment;
    /**
     * TabLayout.setCurrentTab matches tabs by comparing this value with equals.
     */
    public String tag;

    public Tab setImgResId(int imgResId) {
        mImgResId = imgResId;
        return this;
    }

    public Tab setStrResId(int strResId) {
        mStrResId = strResId;
        return this;
    }

    public Tab setStrResSecId(int strResSecId) {
        mStrResSecId = strResSecId;
        return this;
    }

    public Tab setFragment(Class<? extends Fragment> fragment) {
        mFragment = fragment;
        return this;
    }

    public Tab setTag(String tag) {
        this.tag = tag;
        return this;
    }
}
