// Stand-in for glide-transformations' jp.wasabeef.glide.transformations.MaskTransformation (Glide 3 line, not in
// the served 1.0.6): keeps the part of the bitmap (centre-cropped to the target size) that the
// mask drawable covers.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

public class MaskTransformation extends BitmapTransformation {

    private final Context mContext;
    private final int mMaskId;

    public MaskTransformation(Context context, int maskId) {
        super(context);
        mContext = context.getApplicationContext();
        mMaskId = maskId;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The result is a new bitmap and the pool is ignored. The crop passes null instead of a
        // pooled bitmap, where the library takes its result from the BitmapPool.
        Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable mask = mContext.getResources().getDrawable(mMaskId, mContext.getTheme());
        mask.setBounds(0, 0, outWidth, outHeight);
        mask.draw(canvas);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(TransformationUtils.centerCrop(null, toTransform, outWidth, outHeight), 0, 0, paint);
        return bitmap;
    }

    @Override
    public String getId() {
        return "MaskTransformation(maskId=" + mMaskId + ")";
    }
}
