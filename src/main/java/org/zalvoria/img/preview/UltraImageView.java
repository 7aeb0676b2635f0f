/*
 * ImageView that loads a path through ImageLoaderFactory. It builds one ImageDisplayOptions object
 * with the placeholder and error drawables, taken from XML attributes or built-in defaults.
 * display(String) and the shape, blur, crop, mask and color-filter variants pass that object to
 * the loader, the variants after setting a transform on it, while display(String, options) uses
 * the caller's options. Each display call stores the path in url, which getCacheBitmap uses
 * together with the view's current size to read the loader's cache.
 */
package org.zalvoria.img.preview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ns.lib.R;

import jp.wasabeef.glide.transformations.CropTransformation;

import org.zalvoria.img.loader.ImageDisplayOptions;
import org.zalvoria.img.loader.ImageLoaderFactory;

/**
 * 封装图片加载方式
 */
public class UltraImageView extends AppCompatImageView {

    /**
     * Shared by every display method except display(String, options); options() returns this same
     * object.
     */
    private ImageDisplayOptions displayOption;
    private int placeHolder;
    private int errorHolder;
    /**
     * Last path passed to any display method; null until the first call.
     */
    private String url;

    public UltraImageView(Context context) {
        this(context, null);
    }

    public UltraImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UltraImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // ImageLoader init.
        ImageLoaderFactory.getInstance().registerDefault(context);

        // 读取自定义属性
        if (attrs != null) {
            // defStyleAttr is passed so that theme defaults for these attributes apply; missing
            // attributes fall back to the built-in drawables.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UltraImageView, defStyleAttr, 0);
            placeHolder = typedArray.getResourceId(R.styleable.UltraImageView_uiv_placeHolder, R.drawable.uoko_lib__ic_image_loading);
            errorHolder = typedArray.getResourceId(R.styleable.UltraImageView_uiv_error, R.drawable.uoko_lib__ic_image_load_failed);
            typedArray.recycle();
        } else {
            placeHolder = R.drawable.uoko_lib__ic_image_loading;
            errorHolder = R.drawable.uoko_lib__ic_image_load_failed;
        }

        // Built once per view from the holder ids chosen above.
        displayOption = ImageDisplayOptions.builder()
                .withHolder(placeHolder)
                .withError(errorHolder);

        // 透明背景
        setBackgroundResource(android.R.color.transparent);
    }

    /**
     * Returns the field itself, so changes made through it apply to later display calls that use
     * displayOption.
     */
    public ImageDisplayOptions options() {
        return displayOption;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 加载图片
     *
     * @param imageUrl 图片url
     */
    public void display(String imageUrl) {
        this.url = imageUrl;
        // Loads with displayOption as it currently stands.
        ImageLoaderFactory.getInstance().displayImageView(this, url, displayOption);
    }

    /**
     * 加载图片
     *
     * @param imageUrl 图片url
     * @param options  配置
     */
    public void display(String imageUrl, ImageDisplayOptions options) {
        this.url = imageUrl;
        // Uses only the given options and leaves displayOption as it is.
        ImageLoaderFactory.getInstance().displayImageView(this, url, options);
    }

    /**
     * 圆角图片
     *
     * @param imageUrl 图片url
     * @param radius   半径
     */
    public void displayRoundedCorners(String imageUrl, int radius) {
        this.url = imageUrl;
        // The transform is set through displayOption, the same object the other display methods
        // hand to the loader.
        displayOption.withImageTransform(new ImageDisplayOptions.RoundedCornersTransform(radius));
        ImageLoaderFactory.getInstance().displayImageView(this, url, displayOption);
    }

    /**
     * 模糊图片
     *
     * @param imageUrl 图片url
     */
    public void displayBlur(String imageUrl) {
        this.url = imageUrl;
        displayOption.withImageTransform(new ImageDisplayOptions.BlurTransform());
        ImageLoaderFactory.getInstance().displayImageView(this, url, displayOption);
    }

    /**
     * 圆图片
     *
     * @param imageUrl 图片url
     */
    public void displayCircle(String imageUrl) {
        this.url = imageUrl;
        displayOption.withImageTransform(new ImageDisplayOptions.CircleTransform());
        ImageLoaderFactory.getInstance().displayImageView(this, url, displayOption);
    }

    /**
     * 方形图片
     *
     * @param imageUrl 图片url
     */
    public void displaySquare(String imageUrl) {
        this.url = imageUrl;
        displayOption.withImageTransform(new ImageDisplayOptions.SquareTransform());
        ImageLoaderFactory.getInstance().displayImageView(this, url, displayOption);
    }

    /**
     * 遮罩图片
     *
     * @param imageUrl 图片url
     */
    public void displayMask(String imageUrl, int maskId) {
        this.url = imageUrl;
        // maskId is handed to MaskTransform unchanged.
        displayOption.withImageTransform(new ImageDisplayOptions.MaskTransform(maskId));
        ImageLoaderFactory.getInstance().displayImageView(this, url, displayOption);
    }

    /**
     * 裁剪图片
     *
     * @param imageUrl 图片url
     */
    public void displayCrop(String imageUrl) {
        this.url = imageUrl;
        displayOption.withImageTransform(new ImageDisplayOptions.CropTransform());
        ImageLoaderFactory.getInstance().displayImageView(this, url, displayOption);
    }

    /**
     * 裁剪图片
     *
     * @param imageUrl 图片url
     */
    public void displayCrop(String imageUrl, CropTransformation.CropType cropType) {
        this.url = imageUrl;
        // cropType is a CropType value from the Glide transformations library and is passed
        // through to CropTransform.
        displayOption.withImageTransform(new ImageDisplayOptions.CropTransform(cropType));
        ImageLoaderFactory.getInstance().displayImageView(this, url, displayOption);
    }

    /**
     * 颜色滤镜
     *
     * @param imageUrl    图片url
     * @param filterColor 滤镜颜色
     */
    public void displayColorFilter(String imageUrl, int filterColor) {
        this.url = imageUrl;
        // filterColor is passed to ColorFilterTransform as given.
        displayOption.withImageTransform(new ImageDisplayOptions.ColorFilterTransform(filterColor));
        ImageLoaderFactory.getInstance().displayImageView(this, url, displayOption);
    }

    /**
     * 获取Bitmap
     */
    public Bitmap getCacheBitmap() {
        // The size is the view's current width and height, both 0 before layout; url is the last
        // displayed path, or null if none has been displayed.
        ImageDisplayOptions options = ImageDisplayOptions.builder().withSize(getWidth(), getHeight());
        return ImageLoaderFactory.getInstance().getImageLoaderStrategy().getCacheBitmap(url, options);
    }

    /**
     * TODO 未实现
     */
    public String getCachePath() {
        return null;
    }


}
