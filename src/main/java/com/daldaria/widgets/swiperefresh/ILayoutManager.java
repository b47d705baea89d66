/*
 * Declares what a list layout helper supplies: its RecyclerView layout manager, adapter setup, and
 * the last visible position.
 */
package com.daldaria.widgets.swiperefresh;

import android.support.v7.widget.RecyclerView;

import com.daldaria.base.BaseListAdapter;

public interface ILayoutManager {
    RecyclerView.LayoutManager getLayoutManager();

    void setUpAdapter(BaseListAdapter adapter);

    int findLastVisiblePosition();
}
