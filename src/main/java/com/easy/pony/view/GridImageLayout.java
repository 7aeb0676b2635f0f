/*
 * Shows a list of image paths as a grid of square cells, three per horizontal row, stacked inside
 * this vertical layout. In edit mode each image gets a remove button, and a trailing add tile
 * appears while fewer than the maximum are shown. calculate derives the cell width from the screen
 * width. updateLayout throws away every child and rebuilds the rows from mAll. addImage and each
 * remove button change mAll and then call updateLayout.
 */
package com.easy.pony.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.easy.pony.R;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.img.preview.UltraImageView;

/**
 * 九宫格图片插入适配(推荐9张)
 */
public class GridImageLayout extends LinearLayout {

    /**
     * Images per row: updateLayout starts a new row at each index divisible by this, so with 3 the
     * rows begin at indices 0, 3 and 6.
     */
    static final int ColumnSize = 3;
    /**
     * Cap on the number of images. addImage stops accepting paths at this count, and the add tile
     * is hidden once it is reached. setMaxSize changes it without trimming mAll or rebuilding.
     */
    private int mSize = 9;
    private int padding;
    private int radius;
    private LayoutInflater mInflater;
    /**
     * Image paths in display order, with no duplicates from addImage; getImages hands out this
     * same list.
     */
    private final List<String> mAll = new ArrayList<>();
    private boolean mEditMode = true;
    private OnImageRemoveListener mListener;
    private Context mContext;
    private int contentPadding;
    private int mImageMode;
    private int itemWidth;

    public interface OnImageRemoveListener {
        void onRemoved();
    }

    public GridImageLayout(Context context) {
        super(context);
        init(context);
    }

    public GridImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GridImageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // calculate has to run first; otherwise itemWidth is still 0 when updateLayout sizes the
        // cells.
        calculate();
        updateLayout();
    }

    public void setContentPadding(int contentPadding) {
        this.contentPadding = contentPadding;
        // Only recomputes the cell size; cells already shown keep their old width until the next
        // updateLayout.
        calculate();
    }

    public void setOnImageRemoveListener(OnImageRemoveListener listener) {
        mListener = listener;
    }

    public void calculate() {
        padding = ResourceUtil.getDimension(R.dimen.dp_4);

        radius = ResourceUtil.getDimension(R.dimen.dp_10);

        int sw = ResourceUtil.screenWidth() - ResourceUtil.getDimension(R.dimen.dp_12) * 2 - contentPadding * 2 -
                ResourceUtil.getDimension(R.dimen.dp_32);

        // Equals (sw - 2 * padding) / 3, leaving two gaps between three cells; e.g. sw 900 and
        // padding 12 give (900 + 12 - 36) / 3 = 292, and 3 * 292 + 2 * 12 = 900.
        itemWidth = (sw + padding - padding * 3) / 3;
    }

    public void setMaxSize(int maxSize) {
        mSize = maxSize;
    }

    public void setEditMode(boolean enable) {
        mEditMode = enable;
        updateLayout();
    }

    public void setImageMode(int imageMode) {
        mImageMode = imageMode;
    }

    public void addImage(List<String> data) {
        if (CommonUtil.isEmpty(data)) {
            return;
        }

        for (String item : data) {
            // Skips paths already held and stops once mSize is reached, keeping input order; e.g.
            // with mSize 9 and 7 held, only the first two new paths are kept.
            if (!mAll.contains(item) && mAll.size() < mSize) {
                mAll.add(item);
            }
        }

        updateLayout();
    }


    public void updateLayout() {
        removeAllViews();

        // Snapshot taken at build time for the preview click handlers, so a later removal from
        // mAll does not change what an already built cell previews.
        List<String> preview = new ArrayList<>();

        preview.addAll(mAll);

        LinearLayout row = null;

        for (int i = 0; i < mAll.size(); i++) {
            String item = mAll.get(i);
            if (i % ColumnSize == 0) {
                row = insertRow();
            }

            View view = mInflater.inflate(R.layout.view_gride_image_item, null);
            UltraImageView icon = view.findViewById(R.id.item_icon);
            View remove = view.findViewById(R.id.bnt_remove);
            icon.displayRoundedCorners(item, radius);
            // Opens the preview at this image's position; the paths are distinct, so indexOf finds
            // exactly this cell.
            icon.setOnClickListener(v -> ImageUtil.previewImages(mContext, preview, preview.indexOf(item)));

            if (mEditMode) {
                remove.setVisibility(View.VISIBLE);
                // Removes the first equal path, notifies the listener, then rebuilds the whole
                // grid, which drops this cell.
                remove.setOnClickListener(v -> {
                    mAll.remove(item);
                    if (mListener != null) {
                        mListener.onRemoved();
                    }
                    updateLayout();
                });
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            // A left gap only before the second and third cells of a row, so the row width matches
            // the calculate formula.
            lp.setMargins(row.getChildCount() > 0 ? padding : 0, 0, 0, 0);

            row.addView(view, lp);
        }

        if (mEditMode && mAll.size() < mSize) {
            // The add tile goes into the last row if it still has room; with no images, or a full
            // last row (e.g. exactly 3 or 6 images), it starts a new row.
            if (row == null || row.getChildCount() == ColumnSize) {
                row = insertRow();
            }

            // Asks for as many images as there are free slots, e.g. 9 - 4 = 5; the cast requires
            // the view's context to be an Activity.
            OnClickListener listener = v -> ImageUtil.selectImages((Activity) mContext, mSize - mAll.size());

            View addImage;
            // Image mode 1 or 2 picks its own add tile layout; any other value uses the mode 0
            // layout.
            if (mImageMode == 1) {
                addImage = LayoutInflater.from(mContext).inflate(R.layout.view_add_image_1, null);
            } else if (mImageMode == 2) {
                addImage = LayoutInflater.from(mContext).inflate(R.layout.view_add_image_2, null);
            } else {
                addImage = LayoutInflater.from(mContext).inflate(R.layout.view_add_image_0, null);
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            lp.setMargins(row.getChildCount() > 0 ? padding : 0, 0, 0, 0);
            row.addView(addImage, lp);
            addImage.setOnClickListener(listener);
        }
    }

    private LinearLayout insertRow() {
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // getChildCount here counts rows already added, so only rows after the first get a top
        // gap.
        lp.setMargins(0, getChildCount() > 0 ? padding : 0, 0, 0);
        addView(row, lp);
        return row;
    }


    /**
     * Returns the backing list itself, so changes made by a caller show up after the next
     * updateLayout.
     */
    public List<String> getImages() {
        return mAll;
    }
}
