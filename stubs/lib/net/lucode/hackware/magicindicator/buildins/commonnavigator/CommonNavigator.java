/*
 * Stand-in for MagicIndicator's CommonNavigator (net.lucode.hackware.magicindicator), which no
 * registry serves: a row of the adapter's title views, spread evenly in adjust mode and
 * horizontally scrollable otherwise, with the adapter's indicator drawn behind them.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏导航
 */
public class CommonNavigator extends FrameLayout {

    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    /**
     * Null in adjust mode.
     */
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private int selectedIndex;
    private final List<Rect> titleBounds = new ArrayList<>();
    private final List<Rect> textBounds = new ArrayList<>();

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * true: the titles share the width evenly; false: they keep their own widths and scroll.
     */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        if (adapter != null) {
            build();
        }
    }

    /**
     * This stub builds the title row at once and registers no data-set observer on the adapter.
     * The public CommonNavigator watches the adapter, so that notifyDataSetChanged rebuilds the
     * titles. Here a changed adapter shows only after setAdapter or setAdjustMode runs again.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        build();
    }

    /**
     * Takes two arguments, unlike the public CommonNavigator, whose onPageScrolled also receives
     * positionOffsetPixels.
     */
    public void onPageScrolled(int position, float positionOffset) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset);
        }
        if (scrollView != null && position < titleBounds.size()) {
            int next = Math.min(position + 1, titleBounds.size() - 1);
            float center = titleBounds.get(position).exactCenterX()
                    + (titleBounds.get(next).exactCenterX() - titleBounds.get(position).exactCenterX()) * positionOffset;
            scrollView.scrollTo((int) (center - scrollView.getWidth() / 2f), 0);
        }
    }

    public void onPageSelected(int position) {
        selectedIndex = position;
        selectTitles();
        if (indicator != null) {
            indicator.onPageScrolled(position, 0f);
        }
        if (scrollView != null && position < titleBounds.size()) {
            scrollView.smoothScrollTo(titleBounds.get(position).centerX() - scrollView.getWidth() / 2, 0);
        }
    }

    /**
     * Rebuilds the title row and the indicator from the adapter.
     */
    private void build() {
        removeAllViews();
        Context context = getContext();
        FrameLayout content = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = (View) adapter.getTitleView(context, i);
            LinearLayout.LayoutParams lp = adjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            titleContainer.addView(title, lp);
        }
        indicator = adapter.getIndicator(context);
        // The indicator goes first so it is drawn behind the titles.
        if (indicator != null) {
            content.addView((View) indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        content.addView(titleContainer, new LayoutParams(
                adjustMode ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (adjustMode) {
            scrollView = null;
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(context);
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(true);
            scrollView.addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        titleBounds.clear();
        textBounds.clear();
        selectedIndex = Math.max(0, Math.min(selectedIndex, count - 1));
        selectTitles();
        if (indicator != null) {
            indicator.onPageScrolled(selectedIndex, 0f);
        }
    }

    private void selectTitles() {
        if (titleContainer == null) {
            return;
        }
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            IPagerTitleView title = (IPagerTitleView) titleContainer.getChildAt(i);
            if (i == selectedIndex) {
                title.onSelected();
            } else {
                title.onDeselected();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) {
            return;
        }
        // The title row and the indicator both sit at the content's origin, so the titles' own
        // bounds are in the indicator's coordinates.
        titleBounds.clear();
        textBounds.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View title = titleContainer.getChildAt(i);
            Rect bounds = new Rect(title.getLeft(), title.getTop(), title.getRight(), title.getBottom());
            titleBounds.add(bounds);
            textBounds.add(textBounds(title, bounds));
        }
        if (indicator != null) {
            indicator.onTitlesLaidOut(textBounds);
        }
        if (scrollView != null && selectedIndex < titleBounds.size()) {
            scrollView.scrollTo(titleBounds.get(selectedIndex).centerX() - scrollView.getWidth() / 2, 0);
        }
    }

    /**
     * The centred text's bounds within a text title.
     */
    private static Rect textBounds(View title, Rect bounds) {
        if (!(title instanceof TextView)) {
            return new Rect(bounds);
        }
        TextView textView = (TextView) title;
        Paint paint = textView.getPaint();
        int textWidth = Math.min((int) paint.measureText(textView.getText().toString()), bounds.width());
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int textHeight = Math.min((int) (metrics.descent - metrics.ascent), bounds.height());
        int left = bounds.left + (bounds.width() - textWidth) / 2;
        int top = bounds.top + (bounds.height() - textHeight) / 2;
        return new Rect(left, top, left + textWidth, top + textHeight);
    }
}
