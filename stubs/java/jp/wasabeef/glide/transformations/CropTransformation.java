// Stand-in for glide-transformations' jp.wasabeef.glide.transformations.CropTransformation (Glide 3 line past
// 1.0.6, not served): scales the bitmap to cover width x height (0: the target's size) and cuts
// that size from its top, centre or bottom.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CropTransformation extends BitmapTransformation {

    public enum CropType {
        TOP, CENTER, BOTTOM
    }

    private final int mWidth;
    private final int mHeight;
    private final CropType mCropType;

    public CropTransformation(Context context, int width, int height, CropType cropType) {
        super(context);
        mWidth = width;
        mHeight = height;
        mCropType = cropType == null ? CropType.CENTER : cropType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int w = mWidth > 0 ? mWidth : outWidth, h = mHeight > 0 ? mHeight : outHeight;
        float scale = Math.max((float) w / toTransform.getWidth(), (float) h / toTransform.getHeight());
        float sw = scale * toTransform.getWidth(), sh = scale * toTransform.getHeight();
        float left = (w - sw) / 2;
        float top = mCropType == CropType.TOP ? 0 : mCropType == CropType.BOTTOM ? h - sh : (h - sh) / 2;
        // A new bitmap is allocated and the BitmapPool is not used, unlike the library, which
        // takes the result bitmap from the pool.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawBitmap(toTransform, null, new RectF(left, top, left + sw, top + sh),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return bitmap;
    }

    @Override
    public String getId() {
        return "CropTransformation(width=" + mWidth + ", height=" + mHeight + ", cropType=" + mCropType + ")";
    }
}
