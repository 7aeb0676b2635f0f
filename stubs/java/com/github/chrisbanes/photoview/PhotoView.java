// Stand-in for PhotoView (com.github.chrisbanes.photoview), not served by the registry: an image view
// that shows its image and reports taps to an OnPhotoTapListener.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Unlike the real PhotoView, this view has no pinch or double-tap zoom and no panning. Every tap
 * reaches onPhotoTap, even one outside the photo, which the real view does not pass on.
 */
public class PhotoView extends ImageView {

    private float mTouchX, mTouchY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mTouchX = event.getX();
        mTouchY = event.getY();
        return super.onTouchEvent(event);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        setOnClickListener(listener == null ? null : v -> {
            float x = 0, y = 0;
            Drawable d = getDrawable();
            if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
                RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                getImageMatrix().mapRect(r);
                r.offset(getPaddingLeft(), getPaddingTop());
                x = (mTouchX - r.left) / r.width();
                y = (mTouchY - r.top) / r.height();
            }
            listener.onPhotoTap(this, x, y);
        });
    }
}
