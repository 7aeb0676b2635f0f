/*
 * Draws the items as a wheel of text rows around a center row between two lines, tracking the
 * selection in mSelected and the drag in mOffset. Each move adds to mOffset, and whenever it
 * passes half a row, step() shifts the selection and pulls the offset back by a row, so rows
 * follow the finger; lifting resets the offset to zero. load() replaces the items and applies the
 * pending init position, clamped to the list.
 */
package org.zalvoria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: shows five rows with the selected one in the middle. Dragging moves the selection
 * row by row; when the finger lifts, the listener gets the new position if it changed. With
 * canLoop (the default) the rows wrap around, otherwise the ends stop the wheel.
 */
public class NsLoopView extends View {

    /**
     * An item that is shown by its nameString().
     */
    public interface LoopViewData {
        String nameString();
    }

    public interface LoopScrollListener {
        void onItemSelect(int item);
    }

    static final int VISIBLE_ROWS = 5;

    /**
     * Holds Strings or LoopViewData; any other object is shown through String.valueOf.
     */
    private final List<Object> mItems = new ArrayList<>();
    private int mInitPosition;
    /**
     * Index into mItems, kept in range by load and step, and 0 when empty.
     */
    private int mSelected;
    private boolean mCanLoop = true;
    private boolean mDrawLine = true;
    private LoopScrollListener mListener;

    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    /**
     * Fixed at 2.2 times the 16sp text size; sets the measured height, row spacing and drag
     * thresholds.
     */
    private final float mItemHeight;
    /**
     * Pixel shift of all rows from rest; during a drag it stays within half a row.
     */
    private float mOffset;
    private float mLastY;
    /**
     * Selection at touch down, compared on lift to decide whether to notify.
     */
    private int mDownSelected;

    public NsLoopView(Context context) {
        this(context, null);
    }

    public NsLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Example: with a scaled density of 3, 16sp is 48 px, a row is 105.6 px and the wheel asks
        // for 528 px.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        mItemHeight = textSize * 2.2f;
        mCenterPaint.setTextSize(textSize);
        mCenterPaint.setColor(0xFF333333);
        mCenterPaint.setTextAlign(Paint.Align.CENTER);
        mOuterPaint.setTextSize(textSize * 0.9f);
        mOuterPaint.setColor(0xFFAAAAAA);
        mOuterPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStrokeWidth(1);
    }

    public void setLoopListener(LoopScrollListener listener) {
        mListener = listener;
    }

    public void setCanLoop(boolean canLoop) {
        // mSelected stays where it is; only later drawing and steps wrap or stop differently.
        mCanLoop = canLoop;
        invalidate();
    }

    public void enableDrawline(boolean drawLine) {
        mDrawLine = drawLine;
        invalidate();
    }

    /**
     * The position selected by the next load.
     */
    public void setInitPosition(int position) {
        mInitPosition = position;
    }

    public void loadDataString(List<String> list) {
        load(list);
    }

    public void loadDataObjects(List<? extends LoopViewData> list) {
        load(list);
    }

    private void load(List<?> list) {
        mItems.clear();
        if (list != null) {
            mItems.addAll(list);
        }
        // Clamps the init position: e.g. 7 with 3 items selects 2, and -1 selects 0.
        mSelected = mItems.isEmpty() ? 0 : Math.max(0, Math.min(mInitPosition, mItems.size() - 1));
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    /**
     * Null when there is no data.
     */
    public Object getSelectedObject() {
        return mItems.isEmpty() ? null : mItems.get(mSelected);
    }

    public String getSelectedString() {
        return mItems.isEmpty() ? null : nameOf(mItems.get(mSelected));
    }

    private static String nameOf(Object item) {
        if (item instanceof LoopViewData) {
            return ((LoopViewData) item).nameString();
        }
        return String.valueOf(item);
    }

    /**
     * Index shown at row distance d from the middle, or -1 for an empty row.
     */
    private int indexAt(int d) {
        int size = mItems.size();
        int index = mSelected + d;
        if (mCanLoop) {
            // The double modulo keeps negatives in range: with 5 items, selection 0 and d -2 give
            // ((-2 % 5) + 5) % 5 = 3. Only reached with items present, since size 0 would divide
            // by zero.
            return ((index % size) + size) % size;
        }
        return index >= 0 && index < size ? index : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Prefers five rows; resolveSize lets an exact or smaller at-most spec override it.
        int height = resolveSize((int) (mItemHeight * VISIBLE_ROWS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        if (mDrawLine) {
            canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mLinePaint);
            canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mLinePaint);
        }
        if (mItems.isEmpty()) {
            return;
        }
        // half is 3, one row beyond the two visible on each side, so a row sliding in during a
        // drag is already drawn.
        int half = VISIBLE_ROWS / 2 + 1;
        for (int d = -half; d <= half; d++) {
            int index = indexAt(d);
            if (index < 0) {
                continue;
            }
            Paint paint = d == 0 ? mCenterPaint : mOuterPaint;
            float rowY = centerY + d * mItemHeight + mOffset;
            // ascent is negative, so subtracting half of descent plus ascent centers the text
            // vertically on rowY.
            float baseline = rowY - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(nameOf(mItems.get(index)), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the wheel doesn't claim the touch.
        if (mItems.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mDownSelected = mSelected;
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger down makes the offset larger.
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Dragging down by a row shows the previous item in the middle.
                while (mOffset > mItemHeight / 2) {
                    // At the first item without looping, the offset is pinned at half a row so the
                    // wheel can't be pulled further.
                    if (!step(-1)) {
                        mOffset = mItemHeight / 2;
                        break;
                    }
                    mOffset -= mItemHeight;
                }
                // Example: offset -60 with 100 px rows calls step(1) and becomes 40.
                while (mOffset < -mItemHeight / 2) {
                    if (!step(1)) {
                        mOffset = -mItemHeight / 2;
                        break;
                    }
                    mOffset += mItemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // No fling or animation: the wheel jumps to the selected row on lift.
                mOffset = 0;
                invalidate();
                // A drag that wraps back to the starting item sends nothing.
                if (mSelected != mDownSelected && mListener != null) {
                    mListener.onItemSelect(mSelected);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Moves the selection by one row; false at an end when the wheel doesn't loop.
     */
    private boolean step(int delta) {
        int next = mSelected + delta;
        int size = mItems.size();
        if (mCanLoop) {
            // next is only the selection plus or minus one, so adding size once keeps it
            // non-negative; e.g. 0 - 1 with 4 items gives 3.
            mSelected = (next + size) % size;
            return true;
        }
        if (next < 0 || next >= size) {
            return false;
        }
        mSelected = next;
        return true;
    }
}
