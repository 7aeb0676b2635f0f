/*
 * TextureView that, once given a width:height ratio, measures itself to the largest size of that
 * ratio that fits inside the space its parent offers. With no ratio set, it takes the full offered
 * size, and changing the ratio starts a fresh layout pass.
 */
package com.easy.pony.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

public class AutoFitTextureView extends TextureView {
    // 可调整的宽高比（宽度和高度）
    private int mRatioWidth = 0;
    private int mRatioHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置预览View的宽高比
     * @param width  预期下的宽度
     * @param height 预期下的高度
     */
    public void setAspectRatio(int width, int height) {
        // Zero is accepted and switches the ratio off, because onMeasure then falls back to the
        // full offered size.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        mRatioWidth = width;
        mRatioHeight = height;
        // 请求重新布局
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 当前布局的宽高
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // 不要超出屏幕范围
        if (0 == mRatioWidth || 0 == mRatioHeight) {
            setMeasuredDimension(width, height);
        } else {
            // Integer math picks the limiting side: with ratio 4:3 and an offer of 1080x1920, 1080
            // < 1920*4/3 = 2560, so the width stays 1080 and the height becomes 1080*3/4 = 810. A
            // wider offer keeps the height instead.
            if (width < height * mRatioWidth / mRatioHeight) {
                setMeasuredDimension(width, width * mRatioHeight / mRatioWidth);
            } else {
                setMeasuredDimension(height * mRatioWidth / mRatioHeight, height);
            }
        }
    }
}
