/*
 * Lays out a caller-supplied list of views in one row or column so that the views and the gaps
 * between them share the screen width. The constructor reads the screen width and the gap-to-width
 * ratio from XML. setData stores the list, and initViews sizes and pads each child, then wires its
 * click to the listener. Each child's tag must hold an Integer, which is passed to
 * TabOnClickListener.onClick. setData never removes earlier children, so a second call appends
 * another set.
 */
package com.daldaria.widgets.gridlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.daldaria.R;
import com.daldaria.util.CollectionUtil;

import java.util.List;

public class MineGridLayout extends LinearLayout {
    private int screenWidth = 0;
    //宽与间距的比例
    private float scaleS2W;
    private List<View> viewList;
    private TabOnClickListener listener;

    public void setListener(TabOnClickListener listener) {
        this.listener = listener;
    }

    public MineGridLayout(Context context) {
        this(context, null);
    }

    public MineGridLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineGridLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenWidth = getScreenWidth(getContext());
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MineGridLayout);
        if (typedArray.hasValue(R.styleable.MineGridLayout_scaleS2W)) {
            scaleS2W = typedArray.getFloat(R.styleable.MineGridLayout_scaleS2W, 0.5f);
        }
        typedArray.recycle();
    }

    public void setData(List<View> viewList) {
        if (CollectionUtil.isBlank(viewList)) {
            return;
        }
        this.viewList = viewList;
        initViews();
    }

    private void initViews() {
        final int size = viewList.size();
        // size items plus size + 1 gaps of width * scaleS2W fill the screen width; e.g. 1080 px, 4
        // items, ratio 0.5 gives 1080 / 6.5 = 166 px per item and space = 83.
        int width = (int) (screenWidth / (size + (size + 1) * scaleS2W));
        int height = width;
        int space = (int) (width * scaleS2W);
        boolean isVertical;
        LayoutParams params;
        int orientation = getOrientation();
        // Vertical mode gives each child a slot height + space tall, while horizontal mode gives
        // it a slot width + space wide and adds a half gap of left padding.
        if (orientation == LinearLayout.VERTICAL) {
            isVertical = true;
            setGravity(Gravity.CENTER_HORIZONTAL);
            setPadding(getPaddingLeft(), space, getPaddingRight(), getPaddingBottom());
        } else {
            isVertical = false;
            setGravity(Gravity.CENTER_VERTICAL);
            setPadding(space / 2, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
        final int viewInterSpace = space / 2;
        for (final View view : viewList) {
            if (isVertical) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, height + space);
            } else {
                params = new LayoutParams(width + space, LayoutParams.WRAP_CONTENT);
            }
            // Puts half a gap above and below each child's content, so in vertical mode the extra
            // space of its slot is split evenly.
            view.setPadding(view.getPaddingLeft(), viewInterSpace, view.getPaddingRight(), viewInterSpace);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener is read at click time, so setListener may come after
                        // setData; the cast unboxes the tag and throws if it is missing or not an
                        // Integer.
                        listener.onClick((Integer) view.getTag());
                    }
                }
            });
            addView(view, params);
        }
    }

    /**
     * 获得屏幕的宽度
     */
    private static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public interface TabOnClickListener {
        void onClick(int id);
    }
}
