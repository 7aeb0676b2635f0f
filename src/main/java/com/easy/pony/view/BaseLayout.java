/*
 * Base FrameLayout whose constructors each keep a LayoutInflater and then call loadView, where
 * subclasses build their content.
 */
package com.easy.pony.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public abstract class BaseLayout extends FrameLayout {
    protected LayoutInflater mInflater;

    public BaseLayout(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        // loadView runs inside this constructor, before subclass field initializers, so a subclass
        // field with an initializer would overwrite what loadView set.
        loadView(context, null);
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        loadView(context, attrs);
    }

    public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mInflater = LayoutInflater.from(context);
        loadView(context, attrs);
    }

    public abstract void loadView(Context context, AttributeSet attrs);
}
