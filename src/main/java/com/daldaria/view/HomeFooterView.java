/*
 * Builds a horizontal row of five RoundTextView labels in code at construction, sizing each square
 * cell and its gap from the screen width.
 */
package com.daldaria.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.daldaria.R;

public class HomeFooterView extends LinearLayout {


    /*
    * 条目数量
    * */
    private static final int SIZE = 5;


    public HomeFooterView(Context context) {
        this(context, null);
    }

    public HomeFooterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeFooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }


    private void init() {
        int width = getScreenWidth(getContext());

        // For a 1080 px screen: margin 37, cell (int)(37 × 4.5) = 166, so padding plus five cells
        // and gaps take 37 + 5 × 203 = 1052 px.
        int margin = (int) (width / 28.5);

        int perWidth = (int) (margin * 4.5);

        int height = perWidth;
        String[] content = {"设计师", "材料批发", "工匠师傅", "施工工艺", "工程监理"};
        setPadding(margin, 0, 0, 0);
        // SIZE must not exceed the five labels in content, or content[i] goes out of bounds.
        for (int i = 0; i < SIZE; i++) {
            LayoutParams params = new LayoutParams(perWidth, height);
            RoundTextView tv = new RoundTextView(getContext());
            // The dimension is already in pixels, so the PX unit keeps it from being scaled again.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_12));
            tv.setTextColor(0xfffa5d5f);
            tv.setGravity(Gravity.CENTER);
            tv.setText(content[i]);
            params.rightMargin = margin;
            addView(tv, params);
        }


    }


    private static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
