/*
 * Callback pair for a view that reacts when loading starts and when it finishes.
 */
package com.daldaria.widgets.loadlayout;

public interface LoadView {

    void onLoading();

    void onLoadComplete();

}
