package org.zw.android.framework.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.zw.android.framework.log.Debug;

/**
 * Drawable that recycles its own bitmap once no cache and no view still holds it. The cache count
 * and the display count are kept apart so that either one reaching zero alone does not release the
 * bitmap.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {

	static final String LOG_TAG = "RecyclingBitmapDrawable";

	private int mCacheRefCount = 0;
	private int mDisplayRefCount = 0;
	private String unique;

	public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	/**
	 * Notify the drawable that the displayed state has changed. Internally a
	 * count is kept so that the drawable knows when it is no longer being
	 * displayed.
	 *
	 * @param isDisplayed - Whether the drawable is being displayed or not
	 */
	public void setIsDisplayed(boolean isDisplayed) {
		synchronized (this) {
			if (isDisplayed) {
				mDisplayRefCount++;
			} else {
				mDisplayRefCount--;
			}
		}

		// Check to see if recycle() can be called
		checkState();
	}

	/**
	 * Notify the drawable that the cache state has changed. Internally a count
	 * is kept so that the drawable knows when it is no longer being handled
	 * inside a cache.
	 *
	 * @param isCached - Whether the drawable is being cached or not
	 */
	protected void setIsCached(String key, boolean isCached) {
		synchronized (this) {
			if (isCached) {
				mCacheRefCount++;
			} else {
				mCacheRefCount--;
			}

			unique = key;
		}

		// Check to see if recycle() can be called
		checkState();
	}

	/**
	 * Recycles only when both counts are zero or below and the bitmap still exists unrecycled. A
	 * negative count from extra release calls also qualifies. The actual recycle is queued on the
	 * cache's single executor thread.
	 */
	private synchronized void checkState() {
		// If nothing else can be doing things with this bitmap, recycle it and clean up
		if (mCacheRefCount <= 0 && mDisplayRefCount <= 0 && hasValidBitmap()) {

		    if(unique!=null){
		        RecyclingMemoryCache.mUnboundCache.remove(unique);
            }
            if (Debug.debug) {
                Debug.d(LOG_TAG, "No longer being used or cached so recycling. "
                        + toString() +" CurrentThread="+ Thread.currentThread().getName());
            }

			RecyclingMemoryCache.releaseDrawable(this);
		}
	}

	/**
	 * A null or already recycled bitmap means there is nothing left to release, so checkState does
	 * nothing.
	 */
	private synchronized boolean hasValidBitmap() {
		Bitmap bitmap = getBitmap();
		return bitmap != null && !bitmap.isRecycled();
	}
}
