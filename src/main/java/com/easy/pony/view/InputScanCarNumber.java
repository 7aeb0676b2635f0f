/*
 * Inflates the view_input_scan layout and adds it to this container as a full-width,
 * content-height child; the class holds no state of its own.
 */
package com.easy.pony.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.easy.pony.R;

/**
 * 输入扫描车牌号
 */
public class InputScanCarNumber extends BaseLayout {

    public InputScanCarNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void loadView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the explicit params below set the child's size.
        View root = inflater.inflate(R.layout.view_input_scan, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        this.addView(root, params);
    }
}
