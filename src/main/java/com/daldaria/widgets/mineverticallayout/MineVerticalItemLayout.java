/*
 * One row holding an icon and a label, inflated from item_mine_vertical into a horizontal layout
 * with fixed dp_15/dp_8 padding. setData fills the label from a ViewModel's string resource and
 * the icon from its drawable resource, decoded to a bitmap and shrunk to 80 percent.
 */
package com.daldaria.widgets.mineverticallayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldaria.R;
import com.daldaria.model.bean.ViewModel;

public class MineVerticalItemLayout extends LinearLayout {
    private ImageView mItemImg;
    private TextView mItemTv;

    public MineVerticalItemLayout(Context context) {
        this(context, null);
    }

    public MineVerticalItemLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineVerticalItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.item_mine_vertical, this, true);
        setPadding(getResources().getDimensionPixelSize(R.dimen.dp_15), getResources().getDimensionPixelSize(R.dimen.dp_8), getResources().getDimensionPixelSize(R.dimen.dp_15), getResources().getDimensionPixelSize(R.dimen.dp_8));
        // Both ids must exist in the inflated layout; otherwise these fields are null and setData
        // throws.
        mItemImg = findViewById(R.id.mItemImg);
        mItemTv = findViewById(R.id.mItemTv);
    }

    public void setData(ViewModel model) {
        mItemTv.setText(model.contentResId);
        // BitmapFactory.decodeResource returns null for resources it cannot decode as a bitmap,
        // such as vector drawables, and createBitmap below would then throw.
        Bitmap bitmap = BitmapFactory.decodeResource(
                getResources(), model.iconResId);
        Matrix matrix = new Matrix();
        matrix.setScale(0.8f, 0.8f);
        // The matrix scales the copy, so a 100 x 100 icon becomes 80 x 80; filter false means no
        // smoothing while scaling.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        mItemImg.setImageBitmap(bitmap);
    }
}
