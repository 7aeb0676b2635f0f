/*
 * A lazily created singleton that holds the one ImageLoaderStrategy every displayImageView call
 * goes through. Until a strategy is registered, displayImageView does nothing.
 */
package org.zalvoria.img.loader;

import android.content.Context;
import android.widget.ImageView;

public final class ImageLoaderFactory {

    private ImageLoaderStrategy mStrategy;

    private static Context sContext;

    private ImageLoaderFactory() {
    }

    private static class SingletonHolder {
        private static ImageLoaderFactory instance = new ImageLoaderFactory();
    }

    public static ImageLoaderFactory getInstance() {
        return SingletonHolder.instance;
    }

    public void displayImageView(ImageView view, String url, ImageDisplayOptions options) {
        if (mStrategy != null) {
            mStrategy.loadImage(url, view, options);
        }
    }

    public void registerDefault(Context context) {
        // registerImageLoaderStrategy sets both fields together. So after the first registration
        // this call changes nothing, and a custom strategy stays in place.
        if (sContext == null || mStrategy == null) {
            registerImageLoaderStrategy(context, new GlideImageLoaderStrategy(context.getApplicationContext()));
        }
    }

    /**
     * @param context   {@link Context#getApplicationContext()}
     * @param strategy  指定ImageLoader的加载器策略
     */
    public void registerImageLoaderStrategy(Context context, ImageLoaderStrategy strategy) {
        if (context == null || strategy == null) {
            return;
        }

        // The stored context is always the application context, whatever the caller passes.
        sContext = context.getApplicationContext();
        mStrategy = strategy;
    }

    public ImageLoaderStrategy getImageLoaderStrategy() {
        return mStrategy;
    }

}
