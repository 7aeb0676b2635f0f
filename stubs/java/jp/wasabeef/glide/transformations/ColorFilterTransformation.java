// Stand-in for glide-transformations' jp.wasabeef.glide.transformations.ColorFilterTransformation (Glide 3 line past
// 1.0.6, not served): lays the colour over the bitmap's opaque parts.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class ColorFilterTransformation extends BitmapTransformation {

    private final int mColor;

    public ColorFilterTransformation(Context context, int color) {
        super(context);
        mColor = color;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Ignores the BitmapPool and allocates a fresh copy, where the library draws into a bitmap
        // taken from the pool.
        Bitmap bitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(bitmap).drawColor(mColor, PorterDuff.Mode.SRC_ATOP);
        return bitmap;
    }

    @Override
    public String getId() {
        return "ColorFilterTransformation(color=" + mColor + ")";
    }
}
