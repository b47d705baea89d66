package com.daldaria.widgets.swiperefresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.daldaria.base.BaseListAdapter;

/**
 * LinearLayoutManager that PullRefreshRecycler can ask for the last visible row.
 */
public class MyLinearLayoutManager extends LinearLayoutManager implements ILayoutManager {

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return this;
    }

    /**
     * Rows of a linear list need no per-adapter set-up.
     */
    @Override
    public void setUpAdapter(BaseListAdapter adapter) {
    }

    @Override
    public int findLastVisiblePosition() {
        return findLastVisibleItemPosition();
    }
}
