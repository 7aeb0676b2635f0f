/*
 * Holds the display settings that GlideImageLoaderStrategy.loadImage reads for one request.
 * builder() creates an instance with default loading and failure resource ids. Each with* method
 * changes one setting and returns the same object, so calls chain and a reused instance keeps
 * earlier settings. The nested ImageTransform subclasses carry the parameters for one bitmap
 * transformation, and the loader chooses that transformation by the subclass's type.
 */
package org.zalvoria.img.loader;

import android.graphics.drawable.Drawable;

import com.ns.lib.R;

import jp.wasabeef.glide.transformations.CropTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageDisplayOptions {

    /**
     * Nonzero by default, so an empty path still shows this resource. Setting 0 turns off the
     * Glide placeholder when no placeDrawable is set.
     */
    private int placeHolder = R.drawable.uoko_lib__ic_image_loading;

    /**
     * Used only when errorDrawable is null and this id is positive.
     */
    private int errorHolder = R.drawable.uoko_lib__ic_image_load_failed;

    /**
     * Width and height stay 0 unless withSize is called. Both must be positive before the loader
     * applies an override.
     */
    private int width;

    private int height;

    private boolean fadeIn;

    /**
     * In milliseconds. It is read only when fadeIn is true, and 0 or less means 200.
     */
    private int duration;

    /**
     * Zero means no animation. Only positive ids are applied.
     */
    private int animationId;

    /**
     * When non-null it replaces placeHolder. errorDrawable takes precedence over errorHolder in
     * the same way.
     */
    private Drawable placeDrawable;

    private Drawable errorDrawable;

    /**
     * Null means no bitmap transformation.
     */
    private ImageTransform shape;

    private OnImageLoadListener listener;

    /**
     * Private, so builder() is the only way to create options.
     */
    private ImageDisplayOptions() {

    }

    public static ImageDisplayOptions builder() {
        return new ImageDisplayOptions();
    }

    public ImageDisplayOptions withSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ImageDisplayOptions withFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
        return this;
    }

    public ImageDisplayOptions withDuration(int duration) {
        this.duration = duration;
        return this;
    }

    /**
     * This overload and the Drawable one write separate fields. If both are set, the Drawable is
     * used.
     */
    public ImageDisplayOptions withError(int errorHolder) {
        this.errorHolder = errorHolder;
        return this;
    }

    public ImageDisplayOptions withError(Drawable drawable) {
        this.errorDrawable = drawable;
        return this;
    }

    public ImageDisplayOptions withHolder(int placeHolder) {
        this.placeHolder = placeHolder;
        return this;
    }

    public ImageDisplayOptions withHolder(Drawable drawable) {
        this.placeDrawable = drawable;
        return this;
    }

    public ImageDisplayOptions withAnimation(int animation) {
        this.animationId = animation;
        return this;
    }

    public ImageDisplayOptions withImageTransform(ImageTransform transform) {
        this.shape = transform;
        return this;
    }

    public ImageDisplayOptions withListener(OnImageLoadListener listener) {
        this.listener = listener;
        return this;
    }

    public OnImageLoadListener getListener() {
        return listener;
    }

    public ImageTransform getShape() {
        return shape;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isFadeIn() {
        return fadeIn;
    }

    public int getDuration() {
        return duration;
    }

    public int getErrorHolder() {
        return errorHolder;
    }

    public int getPlaceHolder() {
        return placeHolder;
    }

    public Drawable getErrorDrawable() {
        return errorDrawable;
    }

    public Drawable getPlaceDrawable() {
        return placeDrawable;
    }

    public int getAnimationId() {
        return animationId;
    }

    /**
     * Base type that the loader matches against its known subclasses. An instance of this class
     * itself applies nothing.
     */
    public static class ImageTransform {

        public ImageTransform(){

        }
    }

    public static class BlurTransform extends ImageTransform {

        private int mRadius;
        private int mSampling;

        /**
         * Defaults are radius 25 and sampling 1. Both values go straight to BlurTransformation.
         */
        public BlurTransform() {
            super();

            setRadius(25);
            setSampling(1);
        }

        public BlurTransform(int radius) {
            super();

            setRadius(radius);
            setSampling(1);
        }

        public BlurTransform(int radius, int sampling) {
            super();

            setRadius(radius);
            setSampling(sampling);
        }

        public int getRadius() {
            return mRadius;
        }

        public void setRadius(int mRadius) {
            this.mRadius = mRadius;
        }

        public int getSampling() {
            return mSampling;
        }

        public void setSampling(int mSampling) {
            this.mSampling = mSampling;
        }
    }

    public static class ColorFilterTransform extends ImageTransform {

        private int color;

        /**
         * The int is passed unchanged to ColorFilterTransformation.
         */
        public ColorFilterTransform(int color) {
            super();

            this.color = color;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }

    public static class CircleTransform extends ImageTransform{

        public CircleTransform(){
            super();
        }
    }

    public static class SquareTransform extends ImageTransform{

        public SquareTransform(){

        }
    }

    public static class CropTransform extends ImageTransform{

        private int width;
        private int height;
        private CropTransformation.CropType cropType;

        /**
         * Defaults to CENTER with width and height 0. All three values go unchanged to
         * CropTransformation.
         */
        public CropTransform(){
            this(CropTransformation.CropType.CENTER);
        }

        public CropTransform(CropTransformation.CropType cropType) {
            this(cropType, 0, 0);
        }

        public CropTransform(CropTransformation.CropType cropType, int width, int height){
            setCropType(cropType);
            setWidth(width);
            setHeight(height);
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public CropTransformation.CropType getCropType() {
            return cropType;
        }

        public void setCropType(CropTransformation.CropType cropType) {
            this.cropType = cropType;
        }
    }

    /**
     * Needs no parameters. Its type alone selects GrayscaleTransformation.
     */
    public static class GrayScaleTransform extends ImageTransform {

    }

    public static class MaskTransform extends ImageTransform {

        private int maskId;

        /**
         * A resource id passed to MaskTransformation.
         */
        public MaskTransform(int id) {
            setMaskId(id);
        }

        public int getMaskId() {
            return maskId;
        }

        public void setMaskId(int maskId) {
            this.maskId = maskId;
        }
    }

    public static class RoundedCornersTransform extends ImageTransform {

        private int radius;// 弧度大小

        private int margin;// 偏移量距离

        private RoundedCornersTransformation.CornerType cornerType;

        /**
         * Rounds all corners with margin 0. For example, new RoundedCornersTransform(8) is the
         * same as (ALL, 8, 0).
         */
        public RoundedCornersTransform(int radius) {
            this(RoundedCornersTransformation.CornerType.ALL, radius, 0);
        }

        public RoundedCornersTransform(RoundedCornersTransformation.CornerType type ,int radius) {
            this(type, radius, 0);
        }

        public RoundedCornersTransform(RoundedCornersTransformation.CornerType type, int radius, int margin){
            setCornerType(type);
            setRadius(radius);
            setMargin(margin);
        }

        public RoundedCornersTransformation.CornerType getCornerType() {
            return cornerType;
        }

        public void setCornerType(RoundedCornersTransformation.CornerType cornerType) {
            this.cornerType = cornerType;
        }

        public int getRadius() {
            return radius;
        }

        public void setRadius(int radius) {
            this.radius = radius;
        }

        public int getMargin() {
            return margin;
        }

        public void setMargin(int margin) {
            this.margin = margin;
        }
    }
}
