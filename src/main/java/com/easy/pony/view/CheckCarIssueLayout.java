/*
 * Checkbox row whose whole area toggles a checked flag, swaps the check icon and reports the new
 * state to an optional callback. setChecked changes the state and icon without notifying.
 */
package com.easy.pony.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.pony.R;

public class CheckCarIssueLayout extends BaseLayout {
    private TextView labelTv;
    private ImageView mCheckView;

    private boolean mChecked;

    private OnCheckCarItemCallback mCallback;

    public CheckCarIssueLayout(Context context) {
        super(context);
    }

    public CheckCarIssueLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void loadView(Context context, AttributeSet attrs) {
        View root = LayoutInflater.from(context).inflate(R.layout.view_check_car_issue, null);
        labelTv = root.findViewById(R.id.item_label);
        mCheckView = root.findViewById(R.id.item_check);

        // The listener sits on the inflated root, so a tap anywhere in the row toggles it.
        root.setOnClickListener(v -> {
            mChecked = !mChecked;
            mCheckView.setImageResource(mChecked ? R.mipmap.ic_check_pre : R.mipmap.ic_check_nor);
            if (mCallback != null) {
                mCallback.checkItem(mChecked);
            }
        });

        // The row fills the parent's width and wraps its content's height.
        addView(root, new FrameLayout.LayoutParams(-1, -2));
    }

    public void setLabel(String label) {
        labelTv.setText(label);
    }

    public boolean isChecked() {
        return mChecked;
    }

    /**
     * The callback is not fired here, so setting the state from code never echoes back to the
     * listener.
     */
    public void setChecked(boolean checked) {
        mChecked = checked;
        mCheckView.setImageResource(mChecked ? R.mipmap.ic_check_pre : R.mipmap.ic_check_nor);
    }

    public void setOnCheckCarItemCallback(OnCheckCarItemCallback callback) {
        mCallback = callback;
    }

    public interface OnCheckCarItemCallback {
        /**
         * Receives the state after each tap, true when the row is now checked.
         */
        void checkItem(boolean checked);
    }
}
