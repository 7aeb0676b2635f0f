/*
 * Shows one of two tab icons depending on the checked state, and can overlay a small red dot near
 * the top right corner as a hint mark. setMarkHint switches the dot on or off and asks the
 * drawable to redraw.
 */
package com.easy.pony.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;

import com.easy.pony.R;
import com.easy.pony.util.ResourceUtil;

public class MyIconDrawable extends StateListDrawable {
    private Paint paint = new Paint();
    private boolean markHint;
    private int radius;

    public MyIconDrawable() {
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setColor(Color.parseColor("#ff4e4e"));
        addState(new int[]{android.R.attr.state_checked}, ResourceUtil.decodeDrawable(R.mipmap.ic_tab_2_pre));
        addState(new int[]{-android.R.attr.state_checked}, ResourceUtil.decodeDrawable(R.mipmap.ic_tab_2_normal));
        radius = ResourceUtil.getDimension(R.dimen.dp_4);
    }

    public void setMarkHint(boolean hint) {
        markHint = hint;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        if (r != null && markHint) {
            // The circle's centre sits 2 px in from the right edge and 2 px below the top, and its
            // radius comes from dp_4, so it overlaps the icon's corner.
            canvas.drawCircle(r.width() - 2, 2, radius, paint);
        }
    }
}
