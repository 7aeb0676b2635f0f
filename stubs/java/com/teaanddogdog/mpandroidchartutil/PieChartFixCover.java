// Stand-in for PieChartFixCover (com.teaanddogdog.mpandroidchartutil, an MPAndroidChart pie chart),
// not served by the registry: draws the slices of its PieData, their labels and values, a hole,
// the legend and the description; can be turned by dragging.
package com.teaanddogdog.mpandroidchartutil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain View, whereas MPAndroidChart's pie chart is a ViewGroup through its Chart base class.
 */
public class PieChartFixCover extends View {

    private final Legend mLegend = new Legend();
    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity, mSp;
    private PieData mData;
    private Description mDescription;
    private float mHoleRadius = 50f, mTransparentCircleRadius = 55f;
    private float mExtraTop, mExtraBottom;
    private boolean mRotationEnabled = true;
    private float mRotation, mTouchAngle;
    private float mCenterX, mCenterY;

    public PieChartFixCover(Context context) {
        this(context, null);
    }

    public PieChartFixCover(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mSp = getResources().getDisplayMetrics().scaledDensity;
        mLabelPaint.setColor(Color.WHITE);
        mLabelPaint.setTextSize(13 * mSp);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(11 * mSp);
    }

    public void setData(PieData data) {
        mData = data;
        invalidate();
    }

    public PieData getData() {
        return mData;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    // Radii in percent of the pie's radius.
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setEntryLabelColor(int color) {
        mLabelPaint.setColor(color);
    }

    public void setEntryLabelTypeface(Typeface typeface) {
        mLabelPaint.setTypeface(typeface);
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public Legend getLegend() {
        return mLegend;
    }

    // In dp.
    public void setExtraTopOffset(float offset) {
        mExtraTop = offset;
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottom = offset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft(), right = getWidth() - getPaddingRight();
        float top = getPaddingTop() + mExtraTop * mDensity;
        float bottom = getHeight() - getPaddingBottom() - mExtraBottom * mDensity;
        // The empty-state text is fixed here, while MPAndroidChart shows "No chart data
        // available." by default and lets setNoDataText change it.
        if (mData == null || mData.getDataSet().getEntries().isEmpty()) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data", getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        PieDataSet set = mData.getDataSet();
        List<PieEntry> entries = set.getEntries();

        // legend: a coloured square and the label per slice, in rows wrapped at the width
        if (mLegend.isEnabled()) {
            float form = 8 * mDensity, gap = 4 * mDensity, space = 12 * mDensity;
            float line = mTextPaint.getFontSpacing();
            List<int[]> rows = new ArrayList<>(); // start, end, width
            for (int i = 0; i < entries.size(); i++) {
                int w = (int) (form + gap + mTextPaint.measureText(label(entries.get(i))) + space);
                int[] row = rows.isEmpty() ? null : rows.get(rows.size() - 1);
                // Legend rows always wrap at the width here, while MPAndroidChart's Legend wraps
                // only when word wrap is enabled, which is off by default.
                if (row == null || row[2] + w > right - left) rows.add(new int[]{i, i + 1, w});
                else { row[1] = i + 1; row[2] += w; }
            }
            boolean atTop = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
            float y = atTop ? top : bottom - rows.size() * line;
            if (!mLegend.isDrawInsideEnabled()) {
                if (atTop) top += rows.size() * line; else bottom -= rows.size() * line;
            }
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            for (int[] row : rows) {
                float width = row[2] - space;
                Legend.LegendHorizontalAlignment h = mLegend.getHorizontalAlignment();
                float x = h == Legend.LegendHorizontalAlignment.LEFT ? left
                        : h == Legend.LegendHorizontalAlignment.RIGHT ? right - width : (left + right - width) / 2;
                float cy = y + line / 2;
                for (int i = row[0]; i < row[1]; i++) {
                    mSlicePaint.setColor(set.getColor(i));
                    canvas.drawRect(x, cy - form / 2, x + form, cy + form / 2, mSlicePaint);
                    x += form + gap;
                    String text = label(entries.get(i));
                    canvas.drawText(text, x, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
                    x += mTextPaint.measureText(text) + space;
                }
                y += line;
            }
        }

        boolean labelOut = set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        boolean valueOut = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float radius = Math.min(right - left, bottom - top) / 2 * (labelOut || valueOut ? 0.65f : 0.95f);
        mCenterX = (left + right) / 2;
        mCenterY = (top + bottom) / 2;
        RectF oval = new RectF(mCenterX - radius, mCenterY - radius, mCenterX + radius, mCenterY + radius);

        float total = 0;
        for (PieEntry e : entries) total += Math.abs(e.getValue());
        if (total <= 0) return;

        // slices, clockwise from the top, each narrowed by the slice space
        float spaceAngle = (float) Math.toDegrees(set.getSliceSpace() * mDensity / radius);
        float angle = -90 + mRotation;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getValue()) / total * 360f;
            float gap = set.isAutomaticallyDisableSliceSpacingEnabled() && sweep <= 2 * spaceAngle ? 0 : spaceAngle;
            mSlicePaint.setColor(set.getColor(i));
            if (sweep - gap > 0) canvas.drawArc(oval, angle + gap / 2, sweep - gap, true, mSlicePaint);
            angle += sweep;
        }
        if (mTransparentCircleRadius > mHoleRadius) {
            mSlicePaint.setColor(0x64FFFFFF);
            canvas.drawCircle(mCenterX, mCenterY, radius * mTransparentCircleRadius / 100, mSlicePaint);
        }
        if (mHoleRadius > 0) {
            mSlicePaint.setColor(Color.WHITE);
            canvas.drawCircle(mCenterX, mCenterY, radius * mHoleRadius / 100, mSlicePaint);
        }

        // labels and values, inside between hole and rim, or outside at the end of a value line
        mValuePaint.setColor(set.getValueTextColor());
        mValuePaint.setTextSize(mData.getValueTextSize() * mSp);
        mSlicePaint.setColor(set.getValueLineColor());
        mSlicePaint.setStrokeWidth(mDensity);
        angle = -90 + mRotation;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float sweep = Math.abs(e.getValue()) / total * 360f;
            double mid = Math.toRadians(angle + sweep / 2);
            angle += sweep;
            float cos = (float) Math.cos(mid), sin = (float) Math.sin(mid);
            String value = mData.isDrawValuesEnabled() ? mData.formatValue(e.getValue()) : null;
            String label = e.getLabel();
            if (labelOut || valueOut) {
                float x1 = mCenterX + cos * radius, y1 = mCenterY + sin * radius;
                float x2 = mCenterX + cos * radius * 1.15f, y2 = mCenterY + sin * radius * 1.15f;
                float x3 = x2 + (cos >= 0 ? 12 : -12) * mDensity;
                mSlicePaint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(x1, y1, x2, y2, mSlicePaint);
                canvas.drawLine(x2, y2, x3, y2, mSlicePaint);
                mSlicePaint.setStyle(Paint.Style.FILL);
                Paint.Align align = cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT;
                float tx = x3 + (cos >= 0 ? 2 : -2) * mDensity;
                if (labelOut && label != null) drawText(canvas, label, tx, y2 - 2 * mDensity, align, mLabelPaint);
                if (valueOut && value != null) {
                    drawText(canvas, value, tx, y2 + mValuePaint.getTextSize() + 2 * mDensity, align, mValuePaint);
                }
            }
            float r = radius * (1 + mHoleRadius / 100) / 2;
            float ix = mCenterX + cos * r, iy = mCenterY + sin * r;
            if (!labelOut && label != null) drawText(canvas, label, ix, iy, Paint.Align.CENTER, mLabelPaint);
            if (!valueOut && value != null) {
                drawText(canvas, value, ix, iy + mValuePaint.getTextSize(), Paint.Align.CENTER, mValuePaint);
            }
        }

        // Nothing is drawn here until setDescription is called, and Description.isEnabled() is not
        // checked. MPAndroidChart starts with a Description whose text is "Description Label",
        // draws it only while it is enabled, and uses its own text size, colour and position.
        if (mDescription != null && mDescription.getText() != null && !mDescription.getText().isEmpty()) {
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), right, bottom - mTextPaint.descent(), mTextPaint);
        }
    }

    private static String label(PieEntry e) {
        return e.getLabel() == null ? "" : e.getLabel();
    }

    private static void drawText(Canvas canvas, String text, float x, float y, Paint.Align align, Paint paint) {
        paint.setTextAlign(align);
        canvas.drawText(text, x, y, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A drag only turns the pie and stops when the finger lifts. MPAndroidChart's pie also
        // highlights a tapped slice by default and keeps turning after a fling, with drag
        // deceleration on by default.
        if (!mRotationEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        float touchAngle = (float) Math.toDegrees(Math.atan2(event.getY() - mCenterY, event.getX() - mCenterX));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            mRotation += touchAngle - mTouchAngle;
            invalidate();
        }
        mTouchAngle = touchAngle;
        return true;
    }
}
