/*
 * A cell for one payment method. loadView inflates it to fill its parent. loadIcon stores the
 * selected and normal icon resources, sets the texts and resets the cell to unselected. The
 * setSelected override keeps the view's own selected state and switches the icon and label color
 * together.
 */
package com.easy.pony.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.pony.R;

// One payment method cell at the cashier: icon, label and desc. setSelected swaps the icon.
public class CheckoutGrid extends BaseLayout {
    private ImageView iconView;
    private TextView labelTv;
    private TextView descTv;
    /**
     * Icon shown while selected. It is 0 until loadIcon runs.
     */
    private int preResId;
    /**
     * Icon shown while not selected. It is also 0 until loadIcon runs.
     */
    private int norResId;

    public CheckoutGrid(Context context) {
        super(context);
    }

    public CheckoutGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void loadView(Context context, AttributeSet attrs) {
        View root = mInflater.inflate(R.layout.view_checkout_grid, null);
        iconView = root.findViewById(R.id.item_icon);
        labelTv = root.findViewById(R.id.item_label);
        descTv = root.findViewById(R.id.item_desc);
        addView(root, new FrameLayout.LayoutParams(-1, -1));
    }

    public void loadIcon(int preResId, int norResId, String label, String desc) {
        this.preResId = preResId;
        this.norResId = norResId;
        labelTv.setText(label);
        descTv.setText(desc);
        // Applies the unselected icon and color at once. Before loadIcon both ids are 0, and
        // setImageResource(0) leaves the icon empty.
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        // Calling super keeps the view's selected state in sync for anything that depends on it.
        super.setSelected(selected);
        iconView.setImageResource(selected ? preResId : norResId);
        labelTv.setTextColor(selected ? Color.parseColor("#323232") : Color.parseColor("#999999"));
    }
}
