/*
 * Crops each image Glide loads to a circle. transform sizes the output to the shorter side, takes
 * a bitmap of that size from Glide's pool when one is free, and leaves the drawing to
 * CircleImageTransformation.circle. For example, a 300x200 image gives a 200x200 result.
 */
package com.daldaria.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that crops the image to a circle (the centre square of the bitmap).
 */
public class GlideRoundTransform extends BitmapTransformation {

    public GlideRoundTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        // When the pool has no bitmap of this size, a new one is created instead.
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        return CircleImageTransformation.circle(toTransform, result);
    }

    @Override
    public String getId() {
        return getClass().getName();
    }
}
