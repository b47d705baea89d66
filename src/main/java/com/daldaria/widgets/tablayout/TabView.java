/*
 * Vertical, centered tab cell that inflates tab_layout, shows one Tab's image and text, and
 * reports clicks to a single TabOnClickListener. setData binds the Tab and must run before clicks,
 * since TabLayout reads getTab on each one.
 */
package com.daldaria.widgets.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldaria.R;

public class TabView extends LinearLayout implements View.OnClickListener {

    private ImageView mTabImg;
    private TextView mTabText;
    private Tab tab;
    private TabOnClickListener onTabClickListener;

    public void setOnTabClickListener(TabOnClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    public Tab getTab() {
        return tab;
    }

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true makes the image and text direct children of this view,
        // so the lookups in initView find them.
        initView();
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.tab_layout, this, true);
        mTabImg = findViewById(R.id.mTabImg);
        mTabText = findViewById(R.id.mTabText);
        // The whole cell takes the click, not only the image or text.
        setOnClickListener(this);
    }

    public void setData(Tab tab) {
        if (tab == null) {
            // A null Tab is rejected, because getTab must return one for TabLayout.changeTab.
            throw new IllegalArgumentException("");
        }
        this.tab = tab;
        if (tab.mImgResId != 0) {
            mTabImg.setImageResource(tab.mImgResId);
        }
        if (tab.mStrResId != 0) {
            mTabText.setText(tab.mStrResId);
        }
    }

    @Override
    public void onClick(View v) {
        // Marks the children selected at once; TabLayout then also selects the whole view and
        // deselects the previous one.
        mTabImg.setSelected(true);
        mTabText.setSelected(true);
        // No null check, so a listener must be set before the first click.
        onTabClickListener.onTabClickListener(this);
    }
}
