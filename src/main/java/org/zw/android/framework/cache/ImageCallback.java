package org.zw.android.framework.cache;

import android.graphics.Bitmap;

/**
 * 图片加载过程回调。下载相关方法在工作线程调用，downloadProgress与prepareDisplay在主线程调用。
 */
public interface ImageCallback {

	void downloadStart(String url, int length);

	void downloadProgress(String url, int length, int progress);

	void downloadCompleted(String url, int length);

	void downloadFailed(String url);

	/**
	 * May return another bitmap to show instead; null keeps the decoded one.
	 */
	Bitmap handleBitmap(String url, Bitmap bitmap);

	void prepareDisplay(String url, Bitmap bitmap);
}
