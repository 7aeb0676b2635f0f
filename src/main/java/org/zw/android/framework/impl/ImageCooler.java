/*
 * Static entry point around one shared ImageDownloader: config creates it once, and most other
 * methods forward to it only when it exists, otherwise doing nothing or returning null, 0 or
 * STATE_OFF. Views are loaded either directly through request(view, url, option) or through an
 * ImageRequest, whose builder methods fill an ImageOption before fetch passes view, url and option
 * to the downloader. fetchImage works without a view: on an executor task it serves a file from
 * the disk cache snapshot, or streams the URL into a cache editor, commits and reopens the
 * snapshot. It reports progress, result or error through DownloadImageCallback, and config must
 * run first for any of this to have an effect.
 */
package org.zw.android.framework.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.zw.android.framework.async.AsyncTaskExecutor;
import org.zw.android.framework.async.AsyncTaskRunnable;
import org.zw.android.framework.cache.DiskLruCache;
import org.zw.android.framework.cache.ImageCallback;
import org.zw.android.framework.cache.ImageDownloader;
import org.zw.android.framework.cache.ImageOption;
import org.zw.android.framework.util.BitmapUtils;
import org.zw.android.framework.util.StringUtils;

/**
 * 图片下载处理类, 使用前首先调用.config(....) 初始化, 即可使用request()方法处理图片
 */
public final class ImageCooler {

    /**
     * Shared by all static methods and by ImageRequest.fetch; it stays null until config runs and
     * is never reset in this class.
     */
    private static ImageDownloader downloader;

    /**
     * 实例化缓存, 只需调用一次即可, 重复调用不会重新创建.
     *
     * @param context   Context
     * @param cacheName 缓存文件名
     * @param ratio     缓存大小占最大可用内存的比例, eg: 1/6
     * @param workCount 异步加载线程池大小
     */
    public static void config(Context context, String cacheName, float ratio, int workCount) {
        // Later calls with a different cacheName, ratio or workCount have no effect, because the
        // existing downloader is kept.
        if (downloader == null) {
            // Memory budget in bytes as a fraction of the VM heap limit: a ratio of 1f/6 with a
            // 201326592-byte max heap gives round(33554432.0) = 33554432. Math.round on a float
            // yields an int.
            int maxCache = Math.round(ratio * Runtime.getRuntime().maxMemory());
            // A workCount of zero or below is raised to one worker.
            downloader = ImageDownloader.open(context, cacheName, maxCache,
                    workCount <= 0 ? 1 : workCount);
        }
    }

    public static boolean hasInit() {
        return downloader != null;
    }

    /**
     * 图片加载
     *
     * @param view   ImageView
     * @param url    下载URL
     * @param option 图片选项
     */
    public static void request(ImageView view, String url, ImageOption option) {
        // A null view is dropped silently, and without config the call is also a no-op.
        if (view == null) return;
        if (downloader != null) {
            downloader.fetchImage(url, view, option);
        }
    }

    /**
     * @param view
     * @return ImageRequest
     */
    public static ImageRequest request(ImageView view) {
        // Unlike the three-argument request, this variant logs and returns null, so callers
        // chaining withX calls on the result must check it first.
        if (downloader == null) {
            Log.e("ImageCool", "ERROR: Please first call ImageCool.config(...)");
            return null;
        }
        if (view == null) {
            Log.e("ImageCool", "ERROR: ImageView is null");
            return null;
        }

        return new ImageRequest(view);
    }

    /**
     * Download an image into the disk cache and report its local path, optionally with the decoded bitmap
     *
     * @param url        url
     * @param needBitmap is return bitmap
     * @param callback
     */
    public static void fetchImage(final String url, final boolean needBitmap, final DownloadImageCallback callback) {
        // When StringUtils.isEmpty reports the url empty, the method returns without invoking any
        // callback.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // All disk and network work happens inside onProcessing, so every callback method is
        // invoked from there and not from the caller's stack.
        AsyncTaskExecutor.execute(new AsyncTaskRunnable(){

            @Override
            public Object onProcessing() {
                InputStream is = null;
                OutputStream os = null;
                DiskLruCache.Editor editor = null;
                try {
                    // A cache hit skips the network entirely and reports the file already stored
                    // for this url.
                    DiskLruCache.Snapshot snapshot = downloader.getCacheSnapshot(url);
                    if (snapshot != null) {
                        File file = snapshot.getCleanFile(0);
                        Bitmap bitmap = null;
                        if (needBitmap) {
                            bitmap = BitmapUtils.createBitmap(file.getAbsolutePath(), -1, -1);
                        }

                        if (callback != null) {
                            callback.onFinish(url, file.getAbsolutePath(), bitmap);
                        }
                    } else {
                        // On a cache miss the url is trimmed only for the connection, while the
                        // cache key stays the untrimmed url.
                        HttpURLConnection urlConnection = (HttpURLConnection) new URL(url.trim()).openConnection();
                        // Connect and read time out after 6000 ms each; a timeout throws and lands
                        // in the catch below, which calls onError.
                        urlConnection.setConnectTimeout(6000);
                        urlConnection.setReadTimeout(6000);
                        urlConnection.setRequestMethod("GET");
                        urlConnection.connect();
                        // getContentLength gives -1 when the server sends no length, and that
                        // value is passed unchanged to onProcess as contentLength.
                        int length = urlConnection.getContentLength();
                        is = urlConnection.getInputStream();

                        // Index 0 of the cache entry receives the raw downloaded bytes, which are
                        // read back below through getCleanFile(0).
                        editor = downloader.getCacheEditor(url);
                        os = editor.newOutputStream(0);
                        byte[] bytes = new byte[4096];
                        int count = 0;
                        int len = 0;
                        // read returns -1 at end of stream, which ends the loop. Each chunk is
                        // flushed and reported, so a 10000-byte body read in full buffers gives
                        // onProcess readSize values of 4096, 8192 and 10000.
                        while ((count = is.read(bytes)) > 0) {
                            os.write(bytes, 0, count);
                            os.flush();
                            len += count;
                            if (callback != null) {
                                callback.onProcess(url, length, len);
                            }
                        }

                        // commit publishes the written entry, and the flush persists it, before
                        // the snapshot is reopened to obtain the clean file path.
                        editor.commit();
                        downloader.flushCache();
                        snapshot = downloader.getCacheSnapshot(url);

                        // If the snapshot is still null after commit, neither onFinish nor onError
                        // is called.
                        if (snapshot != null) {
                            File file = snapshot.getCleanFile(0);
                            Bitmap bitmap = null;
                            if (needBitmap) {
                                bitmap = BitmapUtils.createBitmap(file.getAbsolutePath(), -1, -1);
                            }

                            if (callback != null) {
                                callback.onFinish(url, file.getAbsolutePath(), bitmap);
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any exception, including a failed decode on a cache hit, goes to onError. An
                    // open editor is aborted so that a partial download is not kept as a cache
                    // entry.
                    ex.printStackTrace();
                    if (callback != null) {
                        callback.onError(ex);
                    }
                    if (editor != null) {
                        try {
                            editor.abort();
                        } catch (IOException e) {
                        }
                    }
                } finally {
                    // Both streams are closed whether the download succeeded or failed, and errors
                    // from close are ignored.
                    try {
                        if (is != null) {
                            is.close();
                        }

                        if (os != null) {
                            os.close();
                        }
                    } catch (IOException e) {
                    }
                }
                // The task result is unused; outcomes reach the caller only through the callback.
                return null;
            }

        });
    }

    public static Bitmap getBitmap(String url) {
        return downloader != null ? downloader.getBitmapFromCache(url) : null;
    }

    public static Bitmap getBitmap(String url, ImageOption option) {
        return downloader != null ? downloader.getBitmapFromCache(url, option) : null;
    }

    public static void deleteBitmap(String url) {
        if (downloader != null) {
            downloader.deleteBitmap(url);
        }
    }

    public static void recycleBitmap(List<String> list) {
        if (downloader != null) {
            downloader.recycleBitmap(list);
        }
    }

    public static void recycleBitmap(String url, ImageOption option) {
        if (downloader != null) {
            downloader.recycleBitmap(url, option);
        }
    }

    /**
     * 获取图片在磁盘中的位置
     *
     * @param url url
     * @return filename
     */
    public static String getCacheLocalPath(String url) {
        return downloader != null ? downloader.getBitmapCachePath(url) : null;
    }

    public static void onStart() {
        if (downloader != null) {
            downloader.onStart();
        }
    }

    public static void onPause() {
        if (downloader != null) {
            downloader.onPause();
        }
    }

    public static void onResume() {
        if (downloader != null) {
            downloader.onResume();
        }
    }

    public static void onDestory() {
        if (downloader != null) {
            downloader.onDestory();
        }
    }

    public static void setState(ImageDownloader.State state) {
        if (downloader != null) {
            downloader.setDownloadStatus(state);
        }
    }

    public static ImageDownloader.State getState() {
        // STATE_OFF is reported while config has not run.
        return downloader != null ? downloader.getDownloadStatus() : ImageDownloader.State.STATE_OFF;
    }

    public static long cacheFileSize() {
        // Both size queries report 0 while config has not run.
        return downloader != null ? downloader.cacheFileSize() : 0;
    }

    public static long cacheMemorySize() {
        return downloader != null ? downloader.cacheMemorySize() : 0;
    }

    public static void clearDiskCache() {
        if (downloader != null) {
            downloader.clearData();
        }
    }

    public static void releaseMemory() {
        if (downloader != null) {
            downloader.releaseMemory();
        }
    }

    public static void onCancelTask() {
        if (downloader != null) {
            downloader.onCancelTask();
        }
    }

    /**
     * Builder whose withX methods each write into the single ImageOption created in the
     * constructor (the url goes into its own field) and return this for chaining; nothing is
     * fetched until fetch is called.
     */
    public static class ImageRequest {

        private ImageView mView;
        private ImageOption mOption;
        private String mUrl;

        public ImageRequest(ImageView view) {
            this.mView = view;
            this.mOption = new ImageOption();
        }

        public ImageRequest withCallback(ImageCallback callback) {
            mOption.setCallback(callback);
            return this;
        }

        public ImageRequest withDefault(int resid) {
            this.mOption.setDefaultResid(resid);
            return this;
        }

        public ImageRequest withDefault(Bitmap bitmap) {
            this.mOption.setDefaultBitmap(bitmap);
            return this;
        }

        public ImageRequest withError(int resid) {
            this.mOption.setErrorResid(resid);
            return this;
        }

        public ImageRequest withFadeIn(boolean animate) {
            this.mOption.setFadeIn(animate);
            return this;
        }

        public ImageRequest withFadeDuration(int millisec) {
            this.mOption.setFadeDuration(millisec);
            return this;
        }

        public ImageRequest withUrl(String url) {
            this.mUrl = url;
            return this;
        }

        public ImageRequest withViewWidth(int viewWidth) {
            this.mOption.setViewWidth(viewWidth);
            return this;
        }

        public ImageRequest withViewHeight(int viewHeight) {
            this.mOption.setViewHeight(viewHeight);
            return this;
        }

        public ImageRequest withDecodeWidth(int decodeWidth) {
            this.mOption.setWidth(decodeWidth);
            return this;
        }

        public ImageRequest withCacheSuffix(String suffix) {
            this.mOption.setSuffix(suffix);
            return this;
        }

        public ImageRequest withDecodeHeight(int decodeHeight) {
            this.mOption.setHeight(decodeHeight);
            return this;
        }

        /**
         * Returns false without fetching when there is no view or no downloader. mUrl is passed as
         * is, so it stays null if withUrl was never called.
         */
        public boolean fetch() {
            if (mView == null || downloader == null) {
                return false;
            }
            downloader.fetchImage(mUrl, mView, mOption);
            return true;
        }
    }

    /**
     * Used only by fetchImage: onProcess fires once per written chunk, then onFinish on success,
     * or onError when an exception occurs.
     */
    public interface DownloadImageCallback {

        /**
         * The bitmap is null unless needBitmap was true.
         */
        void onFinish(String url, String realPath, Bitmap bitmap);

        void onProcess(String url, int contentLength, int readSize);

        void onError(Exception ex);

    }

}
