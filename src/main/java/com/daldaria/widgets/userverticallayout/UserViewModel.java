/*
 * Holds a row's label resource id plus optional content color and size; the one-argument
 * constructor leaves both at zero.
 */
package com.daldaria.widgets.userverticallayout;

public class UserViewModel {
    public int subResId;
    public int contentColor;
    public float contentSize;
    private String content;

    public UserViewModel(int subResId) {
        this.subResId = subResId;
    }

    public UserViewModel(int subResId, int contentColor, float contentSize) {
        this.subResId = subResId;
        this.contentColor = contentColor;
        this.contentSize = contentSize;
    }
}
