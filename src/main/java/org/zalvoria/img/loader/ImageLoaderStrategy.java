/*
 * The contract an image loading backend implements: loading into a view, clearing caches, reading
 * cached items and sizes, and pausing or resuming requests. ImageLoaderFactory holds one
 * implementation.
 */
package org.zalvoria.img.loader;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageLoaderStrategy {

    /**
     * 加载图片到控件
     */
    void loadImage(final String url, final ImageView imageView, ImageDisplayOptions options);

    /**
     * 清除所有缓存，包括内存和磁盘缓存
     */
    void onClear();

    /**
     * 获取缓存的图片路径
     */
    String getCachePath(final String url, ImageDisplayOptions options);

    /**
     * 获取缓存的图片
     */
    Bitmap getCacheBitmap(final String url, ImageDisplayOptions options);

    /**
     * 磁盘缓存大小
     */
    long cacheSize();

    /**
     * 内存缓存大小
     */
    long memorySize();

    /**
     * 暂停加载
     */
    void onPause();

    /**
     * 恢复加载
     */
    void onResume();

}
