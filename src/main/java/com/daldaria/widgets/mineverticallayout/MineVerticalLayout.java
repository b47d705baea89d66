/*
 * Builds a white vertical list of MineVerticalItemLayout rows from ViewModels, with 1-pixel grey
 * lines between and around them. setData is the only entry point. A blank list, as
 * CollectionUtil.isBlank judges it, leaves the layout unchanged, and another call appends rows
 * after the existing ones.
 */
package com.daldaria.widgets.mineverticallayout;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.daldaria.R;
import com.daldaria.model.bean.ViewModel;
import com.daldaria.util.CollectionUtil;

import java.util.List;

public class MineVerticalLayout extends LinearLayout {
    public MineVerticalLayout(Context context) {
        this(context, null);
    }

    public MineVerticalLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineVerticalLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);
    }

    public void setData(List<ViewModel> modelList) {
        if (CollectionUtil.isBlank(modelList)) {
            return;
        }
        int size = modelList.size();
        for (int i = 0; i < size; i++) {
            // The height is 1 in pixels, not dp, so the line stays one physical pixel on any
            // screen density.
            LayoutParams topLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
            View topView = new View(getContext());
            // Only the first top line spans the full width; later ones are inset by dp_15 on each
            // side. For three items the order is full line, row, inset line, row, inset line, row,
            // full line.
            if (0 != i) {
                topLayoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
                topLayoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
            }
            topView.setLayoutParams(topLayoutParams);
            topView.setBackgroundColor(0xffd7d7d7);
            addView(topView);

            MineVerticalItemLayout item = new MineVerticalItemLayout(getContext());
            item.setData(modelList.get(i));
            addView(item);

            // After the last row a closing full-width line is added, so the list has borders at
            // both the top and the bottom.
            if (size - 1 == i) {
                View bottomView = new View(getContext());
                bottomView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
                bottomView.setBackgroundColor(0xffd7d7d7);
                addView(bottomView);
            }
        }
    }
}
