/*
 * Stand-in for MagicIndicator's ClipPagerTitleView (net.lucode.hackware.magicindicator), which no
 * registry serves: a centred text title drawn in the clip colour while its page is selected (over
 * the indicator behind it) and in the text colour otherwise.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 剪切变色文字标题
 */
public class ClipPagerTitleView extends TextView implements IPagerTitleView {

    private int textColor;
    private int clipColor;
    private boolean pageSelected;

    public ClipPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    /**
     * Text size in pixels.
     */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Colour of the text while its page is not selected.
     */
    @Override
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        if (!pageSelected) {
            super.setTextColor(textColor);
        }
    }

    /**
     * Colour of the text while its page is selected.
     */
    public void setClipColor(int clipColor) {
        this.clipColor = clipColor;
        if (pageSelected) {
            super.setTextColor(clipColor);
        }
    }

    @Override
    public void onSelected() {
        pageSelected = true;
        super.setTextColor(clipColor);
    }

    @Override
    public void onDeselected() {
        pageSelected = false;
        super.setTextColor(textColor);
    }
}
