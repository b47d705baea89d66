/*
 * Makes a TextView whose background is a filled rounded rectangle built in code.
 */
package com.daldaria.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

/**
 * TextView on a light, rounded background (the entries of HomeFooterView).
 */
public class RoundTextView extends TextView {

    public RoundTextView(Context context) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xfffff4f4);
        // Converts 8 dp to pixels, e.g. 16 px at density 2.
        background.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        setBackground(background);
    }
}
