/*
 * Resource ids for a text and an icon, with an optional text color and size.
 */
package com.daldaria.model.bean;

public class ViewModel {
    public int contentResId;
    public int iconResId;
    public int contentColor;
    public float contentSize;

    /**
     * Leaves contentColor and contentSize at 0, so callers must treat 0 as unset.
     */
    public ViewModel(int contentResId, int iconResId) {
        this.contentResId = contentResId;
        this.iconResId = iconResId;
    }

    public ViewModel(int contentResId, int iconResId, int contentColor, float contentSize) {
        this.contentResId = contentResId;
        this.iconResId = iconResId;
        this.contentColor = contentColor;
        this.contentSize = contentSize;
    }
}
