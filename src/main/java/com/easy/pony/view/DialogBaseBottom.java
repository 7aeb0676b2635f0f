/*
 * A base class for bottom sheets. The constructor works out the sheet height, inflates the layout
 * from getSubView and pins it to the bottom of its parent. show calls onShow from
 * NsBottomPopupView.
 */
package com.easy.pony.view;

import android.content.Context;
import android.widget.RelativeLayout;

import org.zalvoria.widget.NsBottomPopupView;

// Bottom sheet showing the subclass's layout. heightRate is the share of the screen height; -1
// wraps the content.
public abstract class DialogBaseBottom extends NsBottomPopupView {

    public DialogBaseBottom(Context context, float heightRate) {
        super(context);
        // For example, 0.6 on a 2000-pixel-tall screen gives 1200 pixels. Zero or any negative
        // rate wraps the content.
        int height = heightRate > 0
                ? (int) (context.getResources().getDisplayMetrics().heightPixels * heightRate)
                : RelativeLayout.LayoutParams.WRAP_CONTENT;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        // -1 is RelativeLayout.TRUE, which turns the bottom-alignment rule on.
        params.addRule(ALIGN_PARENT_BOTTOM, -1);
        // getSubView is called from this constructor, before a subclass's own fields are set, so
        // it must return a fixed layout id.
        setContentView(mLayoutInflater.inflate(getSubView(), null), params);
    }

    public void show() {
        onShow();
    }

    public abstract int getSubView();
}
