/*
 * ImageLoader backed by Glide: each method builds one request bound to the given context, fades
 * the image in with crossFade and loads it into the view. The variants differ only in whether they
 * add a placeholder drawable and a GlideRoundTransform.
 */
package com.daldaria.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.daldaria.R;
import com.daldaria.view.GlideRoundTransform;

public class GlideLoader implements ImageLoader {


    @Override
    public void loadImageByUrl(Context context, String imgUrl, ImageView imageView) {
        Glide.with(context).load(imgUrl).crossFade().into(imageView);
    }

    @Override
    public void loadImageByUrlWithDefault(Context context, String imgUrl, ImageView imageView) {
        // ico_head_default is shown in the view while the request loads.
        Glide.with(context).load(imgUrl).crossFade().placeholder(R.drawable.ico_head_default).into(imageView);
    }

    @Override
    public void loadRoundImageByUrl(Context context, String imgUrl, ImageView imageView) {
        // A new GlideRoundTransform is created for each call from the same context.
        Glide.with(context).load(imgUrl).crossFade().transform(new GlideRoundTransform(context)).into(imageView);
    }

    @Override
    public void loadRoundImageByUrlWithDefault(Context context, String imgUrl, ImageView imageView) {
        Glide.with(context).load(imgUrl).crossFade().placeholder(R.drawable.ico_head_default).transform(new GlideRoundTransform(context)).into(imageView);
    }

    @Override
    public void loadRoundImageByUrlWithDefault(Context context, String imgUrl, int placeholder, ImageView imageView) {
        // Same as the previous overload, except the caller supplies the placeholder resource id
        // instead of ico_head_default.
        Glide.with(context).load(imgUrl).crossFade().placeholder(placeholder).transform(new GlideRoundTransform(context)).into(imageView);
    }
}
