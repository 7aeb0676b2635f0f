/*
 * Wraps a GridImageLayout of picked images with a label and a required marker, both set up from
 * XML attributes. loadView reads the attributes, passes the maximum size, image mode and edit mode
 * to the grid, and rebuilds its layout. After that, addImage and image removals refresh the label
 * with the current image count.
 */
package com.easy.pony.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.easy.pony.R;

import java.util.List;

public class SelectImageLayout extends BaseLayout {
    private GridImageLayout mGridLayout;
    private TextView mLabel;
    private TextView mRequiredTv;
    private Context mContext;
    private boolean mEditMode = true;
    private int mSize;
    private boolean mRequired = false;
    private int mImageMode;
    private String labelStr;

    public SelectImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void loadView(Context context, AttributeSet attrs) {
        mContext = context;
        View root = LayoutInflater.from(context).inflate(R.layout.view_selector_image, null);
        addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mGridLayout = root.findViewById(R.id.image_layout);
        mLabel = root.findViewById(R.id.input_label);
        mRequiredTv = root.findViewById(R.id.l1);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SelectImageLayout);
            // Attributes are read by index: 0 is edit mode (default true), 1 the label, 2 the
            // image mode (default 0), 3 required (default false) and 4 the maximum image count
            // (default 9).
            labelStr = ta.getString(1);
            mSize = ta.getInt(4, 9);
            mImageMode = ta.getInt(2, 0);
            mEditMode = ta.getBoolean(0, true);
            mRequired = ta.getBoolean(3, false);
            mLabel.setText(labelStr);
            ta.recycle();
        }
        // INVISIBLE keeps the marker's space, so the label does not shift when the field is
        // optional.
        mRequiredTv.setVisibility(mRequired ? VISIBLE : INVISIBLE);
        mGridLayout.setMaxSize(mSize);
        mGridLayout.setImageMode(mImageMode);
        mGridLayout.setEditMode(mEditMode);
        mGridLayout.updateLayout();
        // After a removal the label always shows the count, even outside edit mode. With the label
        // Photos and 2 of 9 images, it reads Photos (2/9).
        mGridLayout.setOnImageRemoveListener(() -> {
            mLabel.setText(labelStr + " (" + mGridLayout.getImages().size() + "/" + mSize + ")");
        });
    }

    /**
     * In edit mode the label gets the count suffix; otherwise it shows the plain label.
     */
    public void addImage(List<String> paths) {
        mGridLayout.addImage(paths);
        if (mEditMode) {
            mLabel.setText(labelStr + " (" + mGridLayout.getImages().size() + "/" + mSize + ")");
        } else {
            mLabel.setText(labelStr);
        }

    }

    /**
     * Sets the plain label without a count. The count comes back on the next addImage in edit mode
     * or the next removal.
     */
    public void setLabel(String label) {
        this.labelStr = label;
        this.mLabel.setText(labelStr);
    }

    public TextView getLabel() {
        return mLabel;
    }

    /**
     * Only the grid is updated; the label keeps its current text until the next addImage or
     * removal.
     */
    public void setEditMode(boolean mEditMode) {
        this.mEditMode = mEditMode;
        mGridLayout.setEditMode(mEditMode);
    }

    public List<String> getPaths() {
        return mGridLayout.getImages();
    }

}
