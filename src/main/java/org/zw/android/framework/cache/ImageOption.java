package org.zw.android.framework.cache;

import android.graphics.Bitmap;

/**
 * 设置图片加载时的参数配置
 * <p/>
 * ImageOption 可以用来标识一张图片，请写一个单例类来管理ImageOption项
 */
public class ImageOption
{
    /**
     * Shared by every call that passes a null option; changing it changes the default for all of
     * them.
     */
    public static final ImageOption defOption = new ImageOption();
    // 默认图片的ID资源，如果为0，则采用默认图片资源
    private int defaultResid;
    // 错误图片的ID资源，默认加载资源文件res/drawable里面的图片
    private int errorResid;
    // 加载图片的宽度，如果小于0，则按原始大小显示
    private int width;
    // 加载图片的高度，如果小于0，则按原始大小显示
    private int height;
    /**
     * 加载图片视图的宽度，大于0且不超过480时，按图片宽高比例调整视图的高度
     * height属性是针对图片，而不是视图
     */
    private int viewWidth;
    /**
     * 加载图片视图的高度
     * 暂不支持该属性
     */
    private int viewHeight;
    /**
     * 是否启用渐变入场显示，默认为false
     */
    private boolean fadeIn;
    /**
     * 渐变显示定义的时间，单位为毫秒
     */
    private int fadeDuration;
    // 图片显示时的回调，可用于处理加载图像后的处理
    private ImageCallback callback;
    /**
     * 用于图片的后缀类型
     */
    private String suffix;
    
    /**
     * Used as the placeholder only when defaultResid is 0.
     */
    private Bitmap defaultBitmap;

    /**
     * Defaults: -1 sizes, so no view adjustment; no fade, with 200 ms if fading is enabled;
     * resource ids of 0, which show no default or error image.
     */
    public ImageOption()
    {
        setWidth(-1);
        setHeight(-1);
        setViewWidth(-1);
        setViewHeight(-1);
        setFadeIn(false);
        setFadeDuration(200);
        setErrorResid(0);
        setDefaultResid(0);
        setSuffix(null);
        setDefaultBitmap(null);
    }

    /**
     * @return the suffix
     */
    public String getSuffix()
    {
        return suffix;
    }

    /**
     * @param suffix the suffix to set
     */
    public void setSuffix(String suffix)
    {
        this.suffix = suffix;
    }

    /**
     * @return the width
     */
    public int getWidth()
    {
        return width;
    }

    /**
     * @param width the width to set
     */
    public void setWidth(int width)
    {
        this.width = width;
    }

    /**
     * @return the height
     */
    public int getHeight()
    {
        return height;
    }

    /**
     * @param height the height to set
     */
    public void setHeight(int height)
    {
        this.height = height;
    }

    /**
     * @return the fadeIn
     */
    public boolean isFadeIn()
    {
        return fadeIn;
    }

    /**
     * @param fadeIn the fadeIn to set
     */
    public void setFadeIn(boolean fadeIn)
    {
        this.fadeIn = fadeIn;
    }

    /**
     * @return the defaultResid
     */
    public int getDefaultResid()
    {
        return defaultResid;
    }

    /**
     * @param defaultResid the defaultResid to set
     */
    public void setDefaultResid(int defaultResid)
    {
        this.defaultResid = defaultResid;
    }

    /**
     * @return the callback
     */
    public ImageCallback getCallback()
    {
        return callback;
    }

    /**
     * @param callback the callback to set
     */
    public void setCallback(ImageCallback callback)
    {
        this.callback = callback;
    }

    /**
     * @return the viewWidth
     */
    public int getViewWidth()
    {
        // Read only by ImageDownloader.autoAdjustment, which uses it only when it is greater than
        // 0 and no more than 480.
        return viewWidth;
    }

    /**
     * 加载图片视图的宽度，大于0且不超过480时，按图片宽高比例调整视图的高度
     * height属性是针对图片，而不是视图
     * 
     * @param viewWidth the viewWidth to set
     */
    public void setViewWidth(int viewWidth)
    {
        this.viewWidth = viewWidth;
    }

    /**
     * @return the fadeDuration
     */
    public int getFadeDuration()
    {
        return fadeDuration;
    }

    /**
     * @param fadeDuration the fadeDuration to set
     */
    public void setFadeDuration(int fadeDuration)
    {
        this.fadeDuration = fadeDuration;
    }

    /**
     * @return the viewHeight
     */
    public int getViewHeight()
    {
        // Passed to autoAdjustment, which does not use it.
        return viewHeight;
    }

    /**
     * @param viewHeight the viewHeight to set
     */
    public void setViewHeight(int viewHeight)
    {
        this.viewHeight = viewHeight;
    }

    /**
     * @return the errorResid
     */
    public int getErrorResid()
    {
        return errorResid;
    }

    /**
     * @param errorResid the errorResid to set
     */
    public void setErrorResid(int errorResid)
    {
        this.errorResid = errorResid;
    }

    /**
     * 获取默认图片的位图（如果有）
     * 
     * @return
     */
    public Bitmap getDefaultBitmap()
    {
        return defaultBitmap;
    }

    public void setDefaultBitmap(Bitmap bm)
    {
        this.defaultBitmap = bm;
    }

}
