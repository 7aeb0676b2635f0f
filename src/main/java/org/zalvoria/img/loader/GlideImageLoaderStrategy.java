/*
 * Loads images into an ImageView through Glide. loadImage checks its arguments, picks a remote URL
 * or a local file as the source, and limits the decoded size. It then adds placeholder, error,
 * fade, animation and at most one bitmap transformation from the ImageDisplayOptions. Last, it
 * hands the request to an ImageView target that forwards Glide's lifecycle callbacks to the
 * options' listener. onPause, onResume and onClear act on Glide's requests and caches for the
 * context stored at construction.
 */
package org.zalvoria.img.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.CropSquareTransformation;
import jp.wasabeef.glide.transformations.CropTransformation;
import jp.wasabeef.glide.transformations.GrayscaleTransformation;
import jp.wasabeef.glide.transformations.MaskTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GlideImageLoaderStrategy implements ImageLoaderStrategy {

    private static final String TAG = "GlideStrategy";

    /**
     * Used for every Glide.with call and every transformation. When
     * ImageLoaderFactory.registerDefault creates this strategy, it passes the application context.
     */
    private Context context;

    public GlideImageLoaderStrategy(Context context) {
        this.context = context;
    }

    @Override
    public void onClear() {
        try {
            // Any Throwable is only printed. Glide clears memory on the main thread and the disk
            // cache off it, whichever thread calls this.
            new Handler(Looper.getMainLooper()).post(() -> Glide.get(context).clearMemory());
            // Each call starts a new thread, and neither task is awaited, so this method returns
            // before either cache is emptied. Throwables raised inside the posted task or the
            // thread are not caught by the surrounding catch.
            new Thread(() -> Glide.get(context).clearDiskCache()).start();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Requests stay paused for this context until onResume is called, so calls should be
        // paired.
        Glide.with(context).pauseRequests();
    }

    @Override
    public void onResume() {
        Glide.with(context).resumeRequests();
    }

    @Override
    public void loadImage(String path, ImageView imageView, ImageDisplayOptions options) {
        // On a null context or view the call only logs, and nothing is shown.
        if (context == null || imageView == null) {
            Log.e(TAG, "context or ImageView is null");
            return;
        }
        // Without options there is no placeholder to fall back on, so the view keeps whatever it
        // showed before.
        if (options == null) {
            Log.e(TAG, "ImageDisplayOptions is null");
            return;
        }
        // 如果图片路径为空,则显示占位图片,此处一般为url为空的情况
        if (path == null || path.trim().length() == 0) {
            // Uses the resource id even when a placeholder Drawable is set. Default options carry
            // a nonzero loading resource, so something is always shown.
            imageView.setImageResource(options.getPlaceHolder());
            return;
        }

        DrawableRequestBuilder drawableRequestBuilder;
        // The test is contains, not startsWith. Remote images are resized only when both sizes are
        // positive, so withSize(200, 0) loads the full image.
        if (path.contains("http://") || path.contains("https://")) {
            drawableRequestBuilder = Glide.with(context).load(path);
            if (options.getWidth() > 0 && options.getHeight() > 0) {
                // 加载一定大小的图片，可以说是一张图片的缩略图
                drawableRequestBuilder.override(options.getWidth(), options.getHeight());
            }
        } else {
            String uri = path;
            if (!path.contains("file://")) {
                uri = "file://" + path;
            }
            drawableRequestBuilder = Glide.with(context).load(uri);
            // 体积过大的本地图片, 最好加载缩略图
            if (new File(path).length() > 500 * 1024) {
                if (options.getWidth() > 0 && options.getHeight() > 0) {
                    // 加载一定大小的图片，可以说是一张图片的缩略图
                    drawableRequestBuilder.override(options.getWidth(), options.getHeight());
                } else {
                    // Fallback bound when the options give no usable size.
                    drawableRequestBuilder.override(640, 960);
                }
            }
        }

        // A Drawable takes precedence over a resource id, and an id of 0 or less adds no Glide
        // placeholder.
        if (options.getPlaceDrawable() != null) {
            drawableRequestBuilder.placeholder(options.getPlaceDrawable());
        } else if (options.getPlaceHolder() > 0) {
            drawableRequestBuilder.placeholder(options.getPlaceHolder());
        }
        if (options.getErrorDrawable() != null) {
            drawableRequestBuilder.error(options.getErrorDrawable());
        } else if (options.getErrorHolder() > 0) {
            drawableRequestBuilder.error(options.getErrorHolder());
        }
        // A duration of 0 or less falls back to 200 ms, so withFadeIn(true) alone fades over 200
        // ms.
        if (options.isFadeIn()) {
            drawableRequestBuilder.crossFade(options.getDuration() > 0 ? options.getDuration() : 200);
        }
        if (options.getAnimationId() > 0) {
            drawableRequestBuilder.animate(options.getAnimationId());
        }

        // The transformation is picked by instanceof. A null shape, or a plain ImageTransform,
        // adds no transformation.
        ImageDisplayOptions.ImageTransform transform = options.getShape();
        if(transform instanceof ImageDisplayOptions.BlurTransform){
            ImageDisplayOptions.BlurTransform blurTransform = (ImageDisplayOptions.BlurTransform) transform;
            drawableRequestBuilder.bitmapTransform(new BlurTransformation(context, blurTransform.getRadius(), blurTransform.getSampling()));
        } else if (transform instanceof ImageDisplayOptions.ColorFilterTransform) {
            ImageDisplayOptions.ColorFilterTransform colorFilterTransform = (ImageDisplayOptions.ColorFilterTransform) transform;
            drawableRequestBuilder.bitmapTransform(new ColorFilterTransformation(context, colorFilterTransform.getColor()));
        } else if (transform instanceof ImageDisplayOptions.CircleTransform) {
            drawableRequestBuilder.bitmapTransform(new CropCircleTransformation(context));
        } else if (transform instanceof ImageDisplayOptions.SquareTransform) {
            drawableRequestBuilder.bitmapTransform(new CropSquareTransformation(context));
        } else if (transform instanceof ImageDisplayOptions.CropTransform) {
            ImageDisplayOptions.CropTransform cropTransform = (ImageDisplayOptions.CropTransform) transform;
            drawableRequestBuilder.bitmapTransform(new CropTransformation(context, cropTransform.getWidth(), cropTransform.getHeight(), cropTransform.getCropType()));
        } else if (transform instanceof ImageDisplayOptions.GrayScaleTransform) {
            drawableRequestBuilder.bitmapTransform(new GrayscaleTransformation(context));
        } else if (transform instanceof ImageDisplayOptions.MaskTransform) {
            ImageDisplayOptions.MaskTransform maskTransform = (ImageDisplayOptions.MaskTransform) transform;
            drawableRequestBuilder.bitmapTransform(new MaskTransformation(context, maskTransform.getMaskId()));
        } else if (transform instanceof ImageDisplayOptions.RoundedCornersTransform) {
            ImageDisplayOptions.RoundedCornersTransform cornersTransform = (ImageDisplayOptions.RoundedCornersTransform) transform;
            drawableRequestBuilder.bitmapTransform(new RoundedCornersTransformation(context, cornersTransform.getRadius(), cornersTransform.getMargin(), cornersTransform.getCornerType()));
        }

        // Each override calls super first, so the view is updated before the listener hears of it.
        // Glide's onResourceReady is reported as onFinish.
        final OnImageLoadListener listener = options.getListener();
        if (listener == null) {
            drawableRequestBuilder.into(new GlideDrawableImageViewTarget(imageView));
        } else {
            drawableRequestBuilder.into(new GlideDrawableImageViewTarget(imageView) {
                @Override
                public void onStart() {
                    super.onStart();
                    listener.onStart();
                }

                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    super.onResourceReady(resource, glideAnimation);
                    listener.onFinish();
                }

                @Override
                public void onStop() {
                    super.onStop();
                    listener.onStop();
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    listener.onError(e);
                }
            });
        }
    }

    @Override
    public String getCachePath(String url, ImageDisplayOptions options) {
        return null;
    }

    @Override
    public Bitmap getCacheBitmap(String url, ImageDisplayOptions options) {
        return null;
    }

    @Override
    public long cacheSize() {
        return 0;
    }

    @Override
    public long memorySize() {
        return 0;
    }
}
