/*
 * A form row made of a label and two text views, inflated from view_input_info and added to this
 * layout with full width and wrapped height. When XML attributes are present, they set the label
 * text, the colors and whether the first text shows a trailing arrow. The public setters change
 * the same views at run time.
 */
package com.easy.pony.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.easy.pony.R;

/** form组件 */
public class InputInfoLayout extends BaseLayout {
    private TextView mTv1, mTv2, mLabel;

    public InputInfoLayout(Context context) {
        super(context);
    }

    public InputInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void loadView(Context context, AttributeSet attrs) {
        View mView = LayoutInflater.from(context).inflate(R.layout.view_input_info, null);
        mLabel = mView.findViewById(R.id.info_label);
        mTv1 = mView.findViewById(R.id.info_tv_1);
        mTv2 = mView.findViewById(R.id.info_tv_2);

        if (attrs != null) {
            // Attributes are read by index: 0 is the label, 1 the label color, 2 the arrow flag, 3
            // and 4 the colors of the first and second text. Any color that is not set falls back
            // to the same dark gray.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InputInfoLayout);
            String label = typedArray.getString(0);
            int labelColor = typedArray.getColor(1, Color.parseColor("#323232"));
            int text1Color = typedArray.getColor(3, Color.parseColor("#323232"));
            int text2Color = typedArray.getColor(4, Color.parseColor("#323232"));
            boolean hasMenu = typedArray.getBoolean(2, false);

            setLabel(label);
            setLabelColor(labelColor);
            setText1Color(text1Color);
            setText2Color(text2Color);
            setHasMore(hasMenu);
            // The TypedArray must be recycled after use; its values have already been applied
            // above.
            typedArray.recycle();
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
        addView(mView, layoutParams);
    }

    public void setText1(String val) {
        mTv1.setText(val);
    }

    /**
     * 设置第一个tv的颜色
     */
    public void setText1Color(int color) {
        mTv1.setTextColor(color);
    }

    /**
     * 设置第二个tv颜色
     */
    public void setText2Color(int color) {
        mTv2.setTextColor(color);
    }

    /**
     * 设置第二个tv的内容
     */
    public void setText2(String val) {
        // Setting any text, even an empty one, also makes the second text view visible.
        mTv2.setText(val);
        mTv2.setVisibility(VISIBLE);
    }

    public void setLabel(String label) {
        mLabel.setText(label);
    }

    public void setLabelColor(int color) {
        mLabel.setTextColor(color);
    }

    /**
     * true puts the arrow at the right end of the first text view; false clears all four of its
     * compound drawables.
     */
    public void setHasMore(boolean bool) {
        if (bool) {
            mTv1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_select_arrow, 0);
        } else {
            mTv1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }


}
