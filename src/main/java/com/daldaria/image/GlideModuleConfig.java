/*
 * Glide module that swaps the default disk cache for one in the app's external cache directory, in
 * a folder named pictureCache.
 */
package com.daldaria.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

public class GlideModuleConfig implements GlideModule {

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes, the most the disk cache may hold.
     */
    final int maxCacheSize = 50 * 1024 * 1024;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //设置缓存配置
        builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, "pictureCache", maxCacheSize));
    }

    /**
     * No custom components are registered, so Glide keeps its defaults here.
     */
    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
