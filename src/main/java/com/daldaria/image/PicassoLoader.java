/*
 * ImageLoader backed by Picasso: each method loads the URL through Picasso.with(context) into the
 * view. Unlike GlideLoader, it adds no crossfade. Where a transformation is used, it is a new
 * CircleImageTransformation per call.
 */
package com.daldaria.image;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.daldaria.R;
import com.daldaria.view.CircleImageTransformation;

public class PicassoLoader implements ImageLoader {


    @Override
    public void loadImageByUrl(Context context, String imgUrl, ImageView imageView) {
        // Plain load with no placeholder and no transformation.
        Picasso.with(context).load(imgUrl).into(imageView);
    }

    @Override
    public void loadImageByUrlWithDefault(Context context, String imgUrl, ImageView imageView) {
        Picasso.with(context).load(imgUrl).transform(new CircleImageTransformation()).into(imageView);
    }

    @Override
    public void loadRoundImageByUrl(Context context, String imgUrl, ImageView imageView) {
        Picasso.with(context).load(imgUrl).transform(new CircleImageTransformation()).into(imageView);
    }

    @Override
    public void loadRoundImageByUrlWithDefault(Context context, String imgUrl, ImageView imageView) {
        // ico_head_default shows while loading, until the transformed image replaces it.
        Picasso.with(context).load(imgUrl).placeholder(R.drawable.ico_head_default).transform(new CircleImageTransformation()).into(imageView);
    }

    @Override
    public void loadRoundImageByUrlWithDefault(Context context, String imgUrl, int placeholder, ImageView imageView) {
        // Same as the previous overload, but with a placeholder resource id chosen by the caller.
        Picasso.with(context).load(imgUrl).placeholder(placeholder).transform(new CircleImageTransformation()).into(imageView);
    }
}
