/*
 * Configures a text view from a ViewModel: centered text with the model's size, color and string
 * resource, a selector background, and the icon drawn above the text at 80 percent of its decoded
 * size. setModel returns the view, so calls can be chained.
 */
package com.daldaria.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.daldaria.R;
import com.daldaria.model.bean.ViewModel;

public class TDrawableTextView extends AppCompatTextView {

    public TDrawableTextView(Context context) {
        this(context, null);
    }

    public TDrawableTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TDrawableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TDrawableTextView setModel(ViewModel model) {
        setGravity(Gravity.CENTER_HORIZONTAL);
        setTextSize(model.contentSize);
        setTextColor(model.contentColor);
        setText(model.contentResId);
        setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dp_4));
        setBackgroundResource(R.drawable.tdrawable_selector);
        // The tag holds the string resource id, so it can be read back from the view.
        setTag(model.contentResId);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), model.iconResId);
        Matrix matrix = new Matrix();
        matrix.setScale(0.8f, 0.8f);
        // Scaling through the matrix produces a smaller bitmap, without filtering: a 100 x 50 icon
        // becomes 80 x 40.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        Drawable drawable = new BitmapDrawable(bitmap);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to the scaled
        // size here; a new BitmapDrawable starts with empty bounds.
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        setCompoundDrawables(null, drawable, null, null);
        return this;
    }
}
