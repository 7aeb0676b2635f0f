// Stand-in for BubbleDialog (com.xujiaji.happybubble), not served by the registry: a dialog that
// shows its content in a bubble whose arrow points at the view it is anchored to.
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class BubbleDialog extends Dialog {

    // The callers only place bubbles below their anchor.
    public enum Position {
        BOTTOM
    }

    private final Bubble mBubble;
    private View mClickedView;
    private int mOffset;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mBubble = new Bubble(context);
        setContentView(mBubble);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(true);
    }

    public BubbleDialog setBubbleContentView(View view) {
        mBubble.removeAllViews();
        mBubble.addView(view);
        return this;
    }

    /**
     * The position is ignored and the bubble always goes below the anchor, while the library's
     * BubbleDialog places it on the chosen side: left, top, right or bottom.
     */
    public BubbleDialog setPosition(Position position) {
        return this;
    }

    public BubbleDialog setClickedView(View view) {
        mClickedView = view;
        return this;
    }

    // Extra distance between the anchor and the arrow's tip; negative moves the bubble closer.
    public BubbleDialog setRelativeOffset(int offset) {
        mOffset = offset;
        return this;
    }

    @Override
    public void show() {
        if (mClickedView != null) {
            int[] at = new int[2];
            mClickedView.getLocationOnScreen(at);
            Rect frame = new Rect();
            mClickedView.getWindowVisibleDisplayFrame(frame);
            mBubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int width = mBubble.getMeasuredWidth();
            int screen = mClickedView.getResources().getDisplayMetrics().widthPixels;
            int centerX = at[0] + mClickedView.getWidth() / 2;
            int x = Math.max(0, Math.min(centerX - width / 2, screen - width));
            mBubble.mArrowX = centerX - x;
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.x = x;
            lp.y = at[1] - frame.top + mClickedView.getHeight() + mOffset;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(lp);
            mBubble.invalidate();
        }
        super.show();
    }

    // White rounded box with an arrow on its top edge at mArrowX.
    private static class Bubble extends FrameLayout {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private final float mArrow, mRadius;
        int mArrowX;

        Bubble(Context context) {
            super(context);
            setWillNotDraw(false);
            float density = context.getResources().getDisplayMetrics().density;
            mArrow = 8 * density;
            mRadius = 6 * density;
            int pad = (int) (8 * density);
            setPadding(pad, pad + (int) mArrow, pad, pad);
            mPaint.setColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float ax = Math.max(mRadius + mArrow, Math.min(mArrowX, getWidth() - mRadius - mArrow));
            mPath.reset();
            mPath.addRoundRect(new RectF(0, mArrow, getWidth(), getHeight()), mRadius, mRadius, Path.Direction.CW);
            mPath.moveTo(ax - mArrow, mArrow + 1);
            mPath.lineTo(ax, 0);
            mPath.lineTo(ax + mArrow, mArrow + 1);
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        }
    }
}
