/*
 * Hands out one shared ImageLoader, created lazily as a GlideLoader on the first getInstance call.
 * The second null check inside the lock stops two threads from each creating one.
 */
package com.daldaria.image;

public class ImageManager {

    private static ImageLoader imageLoader;

    private ImageManager() {
    }

    public static ImageLoader getInstance() {
        if (imageLoader == null) {
            synchronized (ImageManager.class) {
                if (imageLoader == null) {
                    imageLoader = new GlideLoader();
                }
            }
        }
        return imageLoader;
    }

}
