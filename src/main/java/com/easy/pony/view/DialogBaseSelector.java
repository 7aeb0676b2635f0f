/*
 * Builds a bottom popup from a shared title-bar layout, with the subclass's own layout inflated
 * into its content area, and does all of this in the constructor. Because getSubView() and
 * getHeightRate() run there, subclass fields set in their own constructors or initializers are not
 * yet assigned when these are answered. The side buttons keep the layout's default state until
 * addLeftClick or addRightClick gives them text, visibility and a listener.
 */
package com.easy.pony.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.pony.R;

import org.zalvoria.widget.NsBottomPopupView;

// Bottom sheet with a title bar (left button, title, right button) above the subclass's layout.
// getHeightRate() is the share of the screen height; -1 wraps the content.
public abstract class DialogBaseSelector extends NsBottomPopupView {
    private TextView titleTv;
    private TextView leftBnt;
    private TextView rightBnt;

    public DialogBaseSelector(Context context) {
        super(context);
        // Inflated with no parent, so the root's own XML layout params are dropped; the params
        // built below replace them.
        View root = mLayoutInflater.inflate(R.layout.view_dialog_selector, null);
        titleTv = root.findViewById(R.id.title);
        leftBnt = root.findViewById(R.id.bnt_left);
        rightBnt = root.findViewById(R.id.bnt_right);
        // attachToRoot is true, so the subclass views become children of content_layout right
        // away.
        mLayoutInflater.inflate(getSubView(), (ViewGroup) root.findViewById(R.id.content_layout), true);
        float rate = getHeightRate();
        // Example: a rate of 0.6 on a 2000 px tall screen gives 1200 px; 0 or -1 falls to
        // WRAP_CONTENT.
        int height = rate > 0
                ? (int) (context.getResources().getDisplayMetrics().heightPixels * rate)
                : RelativeLayout.LayoutParams.WRAP_CONTENT;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        // -1 is RelativeLayout's value for turning a rule on.
        params.addRule(ALIGN_PARENT_BOTTOM, -1);
        setContentView(root, params);
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void addLeftClick(String text, View.OnClickListener listener) {
        leftBnt.setText(text);
        leftBnt.setVisibility(VISIBLE);
        leftBnt.setOnClickListener(listener);
    }

    public void addRightClick(String text, View.OnClickListener listener) {
        rightBnt.setText(text);
        rightBnt.setVisibility(VISIBLE);
        rightBnt.setOnClickListener(listener);
    }

    public void show() {
        onShow();
    }

    protected abstract float getHeightRate();

    public abstract int getSubView();
}
