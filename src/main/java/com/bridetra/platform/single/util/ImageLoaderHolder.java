/*
 * Process-wide holder of the Universal Image Loader singleton. init() configures the library with
 * defaults and stores it, and getImageLoader() returns null until init() has run.
 */
package com.bridetra.platform.single.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** 图片加载器：DKRecommendActivity 初始化后可用，之前为 null */
public class ImageLoaderHolder {
    private static final ImageLoaderHolder INSTANCE = new ImageLoaderHolder();
    private ImageLoader imageLoader;

    public static ImageLoaderHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        // The library instance is global, so skipping an already initialized one lets init() run
        // more than once.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        imageLoader = loader;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
