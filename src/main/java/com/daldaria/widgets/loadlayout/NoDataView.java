/*
 * A centered, vertical, transparent container whose content comes entirely from the
 * layout_nodata_view resource inflated into it. LoadLayout places it at child index 1 and toggles
 * its visibility for the empty state.
 */
package com.daldaria.widgets.loadlayout;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.daldaria.R;

public class NoDataView extends LinearLayout {
    public NoDataView(Context context) {
        this(context, null);
    }

    public NoDataView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoDataView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.TRANSPARENT);
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        // attachToRoot true makes the inflated views children of this layout, so the gravity and
        // orientation set above apply to them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_nodata_view, this, true);
    }
}
