// Stand-in for glide-transformations' jp.wasabeef.glide.transformations.CropSquareTransformation (Glide 3 line past
// 1.0.6, not served): the largest centred square of the bitmap.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

public class CropSquareTransformation extends BitmapTransformation {

    public CropSquareTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // Passes null instead of a bitmap from the BitmapPool, so a new bitmap is always
        // allocated.
        return TransformationUtils.centerCrop(null, toTransform, size, size);
    }

    @Override
    public String getId() {
        return "CropSquareTransformation()";
    }
}
