/*
 * One row of the user info panel: a horizontal, vertically centered line inflating
 * item_user_vertical, with a label TextView and a value TextView. The row has a selector
 * background and fixed padding. setSub sets the label from a resource, and setContent sets the
 * value as plain text.
 */
package com.daldaria.widgets.userverticallayout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldaria.R;

public class UserVerticalItemLayout extends LinearLayout {

    private TextView mItemSubTv;
    private TextView mItemContentTv;

    public UserVerticalItemLayout(Context context) {
        this(context, null);
    }

    public UserVerticalItemLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserVerticalItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.item_user_vertical, this, true);
        // A selector drawable changes with view state, such as pressed, giving touch feedback on
        // the row.
        setBackgroundResource(R.drawable.selector_user_info);
        // Left and right come from dp_15 and top and bottom from dp_8, each converted to whole
        // pixels by getDimensionPixelSize.
        setPadding(getResources().getDimensionPixelSize(R.dimen.dp_15)
                , getResources().getDimensionPixelSize(R.dimen.dp_8)
                , getResources().getDimensionPixelSize(R.dimen.dp_15)
                , getResources().getDimensionPixelSize(R.dimen.dp_8));
        // The lookups must follow the inflate call, since these views exist only after it.
        mItemSubTv = findViewById(R.id.mItemSubTv);
        mItemContentTv = findViewById(R.id.mItemContentTv);
    }

    /**
     * subResId must be a string resource id.
     */
    public void setSub(int subResId) {
        mItemSubTv.setText(subResId);
    }

    public void setContent(String content) {
        // TextView shows a null value as empty text.
        mItemContentTv.setText(content);
    }
}
