package com.daldaria.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * Abstraction over the image library, reached through ImageManager. The round variants reshape the
 * image, and the last overload takes a drawable resource id as the placeholder.
 */
public interface ImageLoader {

    /**
     * 加载网络图片
     *
     * @param imgUrl
     * @param context
     * @param imageView
     */
    void loadImageByUrl(Context context, String imgUrl, ImageView imageView);

    /**
     * 加载网络图片
     *
     * @param imgUrl
     * @param context
     * @param imageView
     */
    void loadImageByUrlWithDefault(Context context, String imgUrl, ImageView imageView);


    /**
     * 加载网络图片且是圆形
     *
     * @param imgUrl
     * @param context
     * @param imageView
     */
    void loadRoundImageByUrl(Context context, String imgUrl, ImageView imageView);


    /**
     * 加载网络图片且是圆形
     *
     * @param imgUrl
     * @param context
     * @param imageView
     */
    void loadRoundImageByUrlWithDefault(Context context, String imgUrl, ImageView imageView);

    /**
     * 加载网络图片且是圆形
     *
     * @param imgUrl
     * @param context
     * @param imageView
     * @param placeholder
     */
    void loadRoundImageByUrlWithDefault(Context context, String imgUrl, int placeholder, ImageView imageView);

}
