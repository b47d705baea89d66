/*
 * Stand-in for MagicIndicator's SimplePagerTitleView (net.lucode.hackware.magicindicator), which
 * no registry serves: a centred text title that shows the selected colour while its page is
 * selected and the normal colour otherwise.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 文字标题
 */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {

    private int normalColor;
    private int selectedColor;
    private boolean pageSelected;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        if (!pageSelected) {
            setTextColor(normalColor);
        }
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        if (pageSelected) {
            setTextColor(selectedColor);
        }
    }

    @Override
    public void onSelected() {
        pageSelected = true;
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected() {
        pageSelected = false;
        setTextColor(normalColor);
    }
}
