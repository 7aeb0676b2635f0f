/*
 * Loads images into ImageView widgets asynchronously through one shared instance created by open.
 * fetchImage shows a placeholder and checks the memory cache; on a miss it starts a
 * BitmapWorkerTask and puts an AsyncDrawable on the view, which links the view to that task. The
 * task reads the disk cache, downloads http and https addresses into it when they are missing, or
 * decodes local paths directly, then stores the bitmap in memory. The finishing step shows the
 * result only if the view still points at the same task, and reruns fetchImage for queued tasks
 * that share the same disk key. Lifecycle calls share the pause flag, its lock and the early-exit
 * flag with running tasks, so onPause holds new work back and onResume releases it.
 */
package org.zw.android.framework.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import org.zw.android.framework.log.Debug;
import org.zw.android.framework.util.BitmapUtils;
import org.zw.android.framework.util.StringUtils;

/**
 * 异步加载图片
 * 
 */
public final class ImageDownloader
{
    /**
     * A url counts as a network address only when it begins with one of these prefixes, matched
     * case-sensitively; anything else is decoded as a local file path.
     */
    private static final String HTTP_HEADER = "http://";
    private static final String HTTPS_HEADER = "https://";
    /**
     * Capacity of mQueue; offer never blocks, so once 120 tasks are held a further task still runs
     * but is not recorded in the queue.
     */
    private static final int MAX_QUEUE = 120;
    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private static final int TIME_OUT = 6000;

    /**
     * 下载状态
     * 
     */
    public enum State
    {
        /**
         * 开启下载
         */
        STATE_ON,
        /**
         * 关闭下载
         */
        STATE_OFF
    }

    /**
     * Holds both the memory and the disk layer; every public accessor checks it for null before
     * delegating.
     */
    private RecyclingMemoryCache mCache;

    private Resources mResources;

    /**
     * When true, tasks skip loading in the background step and drop their result in onPostExecute;
     * onDestory sets it and onStart clears it.
     */
    private boolean mExitTasksEarly = false;
    /**
     * 标识暂时停止下载
     */
    protected boolean mPauseWork = false;

    /**
     * Monitor shared by setPause, which wakes waiters on resume, and by doInBackground, which
     * waits here while mPauseWork is true.
     */
    private final Object mPauseWorkLock = new Object();

    private static ImageDownloader _instance = null;

    private Handler mHandler = new Handler();

    private State mStatus = State.STATE_ON;

    /**
     * Tasks started by fetchImage, used by onCancelTask to cancel them and by onPostExecute to
     * find other tasks with the same disk key.
     */
    private final ArrayBlockingQueue<BitmapWorkerTask> mQueue = new ArrayBlockingQueue<ImageDownloader.BitmapWorkerTask>(
            MAX_QUEUE);

    /**
     * Decoded resource bitmaps keyed by resource id, so repeated placeholders and error images
     * reuse one Bitmap instead of decoding again.
     */
    private final Map<Integer, Bitmap> defMap = Collections.synchronizedMap(new HashMap<Integer, Bitmap>());

    private ImageDownloader(Context context, String dir, int size, int fileSize)
    {
        // 默认内存缓存为2M
        size = size <= 0 ? 2 * 1024 * 1024 : size;

        mResources = context.getResources();
        mCache = RecyclingMemoryCache.createImageData(context, dir, fileSize, size);
    }

    /**
     * 初始化，建议初始化方法放到{@link Application#onCreate()}中。并执行{@link flushCache}方法。
     * 
     * @param context
     * @param dir 存放文件目录
     * @param size 内存缓存大小
     * @param fileSize 文件缓存大小
     * @return
     */
    public static ImageDownloader open(Context context, String dir, int size, int fileSize)
    {
        // Only the first call builds the instance; later calls return it and ignore their
        // arguments.
        if (_instance == null)
        {
            _instance = new ImageDownloader(context, dir, size, fileSize);
        }
        return _instance;
    }

    public static ImageDownloader getDownloader()
    {
        // Returns null until open has been called.
        return _instance;
    }

    private BitmapDrawable decodeBitmapByResource(int redId)
    {
        // An id of 0 means no resource is configured, so callers get null and show nothing for it.
        if (redId == 0)
        {
            return null;
        }
        // The decoded bitmap is cached by id, so only the first request for an id reaches
        // BitmapFactory.
        Bitmap bm = defMap.get(redId);
        if (bm == null)
        {
            try
            {
                bm = BitmapFactory.decodeResource(mResources, redId);
                defMap.put(redId, bm);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return new BitmapDrawable(mResources, bm);
    }

    /**
     * 得到指定地址的图片，通过url从缓存中查找，如果找到则返回Bitmap，如果没有则返回null
     * <p/>
     * <b> 注意：该接口不可以频繁的调用，建议不在列表视图调用该方法！如果要调用，请调用{@link #getBitmapFromCache(String, ImageOption)} </b>
     * 
     * @param url
     * @return
     */
    public Bitmap getBitmapFromCache(String url)
    {
        if (StringUtils.isEmpty(url))
        {
            return null;
        }
        Bitmap bitmap = null;
        if (null != mCache)
        {
            // Looks only in the memory layer, using the shared default option, so an entry stored
            // under a different option may not be found by this overload.
            BitmapDrawable drawable = mCache.findBitmapFromMemoryCache(url, ImageOption.defOption);
            if (drawable != null)
            {
                bitmap = drawable.getBitmap();
            }
        }
        return bitmap;
    }

    /**
     * 得到指定地址的图片，通过url从缓存中查找，如果找到则返回Bitmap，如果没有则返回null，该方法将读取磁盘配置文件
     * <p/>
     * <b>注意：该接口不允许在主线程频繁的调用，建议不在列表视图调用该方法！</b>
     * 
     * @param url
     * @return
     */
    public Bitmap getBitmapFromCache(String url, ImageOption option)
    {
        if (StringUtils.isEmpty(url))
        {
            return null;
        }
        Bitmap bitmap = null;
        if (null != mCache)
        {
            // Same lookup as the one-argument overload, but keyed with the caller's option, which
            // must match the option used when the image was fetched.
            BitmapDrawable drawable = mCache.findBitmapFromMemoryCache(url, option);
            if (drawable != null)
            {
                bitmap = drawable.getBitmap();
            }
        }
        return bitmap;
    }

    /**
     * 获取图片路径
     * <p/>
     * <b> 注意：该接口不允许在主线程频繁的调用</b>
     * 
     * @param url
     * @return
     */
    public String getBitmapCachePath(String url)
    {
        return null != mCache ? mCache.getBitmapCachePath(url) : null;
    }

    /**
     * 从磁盘中移除数据 ,根据url删除，因为大部分存放文件，只以url为文件名
     * 
     * @param url
     */
    public void deleteBitmap(String url)
    {
        if (null != mCache)
        {
            // Always uses the default option, whatever option the file was fetched with.
            mCache.deleteFile(url, ImageOption.defOption);
        }
    }

    /**
     * 回收内存中的图片,推荐在列表视图中滑动停止时调用,传入当前屏幕可见范围中图片地址
     * 
     * @param list
     */
    public void recycleBitmap(List<String> list)
    {
        // A null or empty list does nothing; each url is then recycled with a null option.
        if (list == null || list.isEmpty())
        {
            return;
        }

        for (String url : list)
        {
            recycleBitmap(url, null);
        }
    }

    /**
     * 回收内存中的图片，回收掉{@link #getBitmapFromCache}方法中得到的图片，当该Bitmap不再使用时调用，因为这类图片不会被引用到视图控件中
     * 
     * @param url
     */
    public void recycleBitmap(String url, ImageOption op)
    {
        if (null != mCache)
        {
            mCache.recycleBitmap(url, op);
        }
    }

    /**
     * 异步加载图片
     * 
     * @param url 图片路径
     * @param view 显示图片的视图
     * @param op 图片参数配置，可以为null,代表用默认
     */
    public void fetchImage(String url, ImageView view, ImageOption op)
    {
        // A null option becomes the shared defOption, so every later step can read op without
        // checking it.
        if (op == null)
        {
            op = ImageOption.defOption;
        }
        // The resource id wins; the option's bitmap is used only when the id yields nothing.
        BitmapDrawable defDrawable = decodeBitmapByResource(op.getDefaultResid());
        if (defDrawable == null && op.getDefaultBitmap() != null)
        {
            defDrawable = new BitmapDrawable(op.getDefaultBitmap());
        }
        // Runs before the empty-url check, so even an empty url cancels a pending task for another
        // address on this view.
        final boolean needWork = cancelPotentialWork(url, view);
        // The placeholder is set only when new work is needed; when the same url is already
        // pending the view keeps its AsyncDrawable and its link to that task.
        if (defDrawable != null && needWork)
        {
            view.setImageDrawable(defDrawable);
        }
        // 如果路径为空，则直接返回
        if (StringUtils.isEmpty(url))
        {
            return;
        }
        // 从缓存中读取
        BitmapDrawable drawable = null;
        if (null != mCache)
        {
            drawable = mCache.findBitmapFromMemoryCache(url, op);
        }

        // 缓存中图片,刷新到指定的视图
        if (drawable != null)
        {
            // A recycled bitmap cannot be drawn, so its entry is evicted and the code falls
            // through to load the image again.
            if (!drawable.getBitmap().isRecycled())
            {
                displayImageDrawable(url, view, drawable, op);
                return;
            }
            else
            {
                if (null != mCache)
                {
                    // 缓存清除该地址数据
                    mCache.removeFromMemoryCache(url, op);
                }
            }
        }

        // 已有相同地址的任务则不再创建，否则取消视图上的旧任务
        if (needWork)
        {
            final BitmapWorkerTask task = new BitmapWorkerTask(view, url, op);
            // The AsyncDrawable shows the placeholder bitmap while also carrying the weak link
            // that getBitmapWorkerTask reads back from the view.
            final AsyncDrawable asyncDrawable = new AsyncDrawable(mResources, defDrawable != null ? defDrawable
                    .getBitmap() : null, task);
            view.setImageDrawable(asyncDrawable);
            // The task is queued before it is executed, so its own removal in the background step
            // always finds it.
            insertTaskIntoQueue(task);
            task.executeOnExecutor(DownloadAsyncTask.DUAL_THREAD_EXECUTOR);
        }
    }

    private void removeTaskFromQueue(final BitmapWorkerTask task)
    {
        mQueue.remove(task);
    }

    private void insertTaskIntoQueue(final BitmapWorkerTask task)
    {
        mQueue.offer(task);
    }

    public void setDownloadStatus(State status)
    {
        if (status != null)
        {
            // A null status is ignored. STATE_OFF stops only new network downloads; disk-cache
            // hits and local files still load.
            this.mStatus = status;
        }
    }

    public State getDownloadStatus()
    {
        return this.mStatus;
    }

    public void onStart()
    {
        mExitTasksEarly = false;
    }

    public void onPause()
    {
        // Pausing makes tasks not yet past the wait loop block on mPauseWorkLock, and the flush
        // writes pending cache state out.
        setPause(true);
        if (null != mCache)
        {
            mCache.flushCache();
        }
    }

    public void onResume()
    {
        // Clears the early-exit flag before resuming, so released tasks do not skip their work.
        onStart();
        setPause(false);
    }

    public void onCancelTask()
    {
        final ArrayBlockingQueue<BitmapWorkerTask> queue = mQueue;
        // Each queued task is cancelled with interruption, which also breaks a task out of its
        // pause wait, and then the queue is emptied.
        for (BitmapWorkerTask task : queue)
        {
            task.cancel(true);
        }
        queue.clear();
    }

    public void onDestory()
    {
        mExitTasksEarly = true;
    }

    public void releaseMemory()
    {
        if (mCache != null)
        {
            mCache.release();
        }
    }

    public long cacheFileSize()
    {
        return null != mCache ? mCache.diskFileSize() : 0;
    }

    public long cacheMemorySize()
    {
        return null != mCache ? mCache.memorySize() : 0;
    }

    public void clearData()
    {
        if (null != mCache)
        {
            mCache.deleteCacheFiles();
        }
    }

    /**
     * 设置暂时停止下载
     * 
     * @param pauseWork
     */
    private void setPause(boolean pauseWork)
    {
        // Setting the same value again does nothing. A notify is sent only when switching to
        // false, which releases tasks waiting in doInBackground.
        if (mPauseWork == pauseWork)
            return;
        synchronized (mPauseWorkLock)
        {
            mPauseWork = pauseWork;
            if (!mPauseWork)
            {
                mPauseWorkLock.notifyAll();
            }
        }
    }

    /**
     * Returns false only when the view already carries a live task for an equal url. Otherwise any
     * old task is cancelled and true is returned. For example, a view pending "a.jpg" asked for
     * "b.jpg" has its task cancelled, while a second request for "a.jpg" returns false.
     */
    private static boolean cancelPotentialWork(String url, ImageView imageView)
    {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (null != bitmapWorkerTask)
        {
            final String bitmapUrl = bitmapWorkerTask.url;
            if (null == bitmapUrl || !bitmapUrl.equals(url) || bitmapWorkerTask.isCancelled())
            {
                bitmapWorkerTask.cancel(true);
            }
            else
            {
                // 已经重复拥有相同地址的任务
                return false;
            }
        }
        return true;
    }

    /**
     * 判断view内是否有绑定相关的任务执行
     * 
     * @param imageView
     * 
     * @return 如果没有，则返回null
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView)
    {
        if (imageView != null)
        {
            final Drawable drawable = imageView.getDrawable();
            // Only an AsyncDrawable set by fetchImage carries a task; any other drawable, or a
            // null view, yields null.
            if (drawable instanceof AsyncDrawable)
            {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * 设置imageview 显示参数
     * 
     * @param view
     * @param drawable
     * @param op
     */
    private void displayImageDrawable(String url, ImageView view, BitmapDrawable drawable, ImageOption op)
    {
        // Resizes the view height before the image is set, so the layout matches the bitmap's
        // aspect ratio.
        autoAdjustment(view, drawable, op.getViewWidth(), op.getViewHeight());
        view.setBackgroundDrawable(null);
        if (op.getCallback() != null)
        {
            // prepareDisplay receives the bitmap just before it is shown, for every display,
            // whether from cache or from a finished task.
            op.getCallback().prepareDisplay(url, drawable.getBitmap());
        }
        if (op.isFadeIn())
        {
            // Cross-fades from transparent to the image over the option's fade duration, 200 ms by
            // default.
            TransitionDrawable td = new TransitionDrawable(new Drawable[]
            { new ColorDrawable(Color.TRANSPARENT), drawable });
            td.startTransition(op.getFadeDuration());
            view.setImageDrawable(td);
        }
        else
        {
            view.setImageDrawable(drawable);
        }
    }

    private void autoAdjustment(ImageView view, BitmapDrawable drawable, int width, int height)
    {
        // 短边以width为准
        if (drawable == null)
        {
            return;
        }

        final int draWidth = drawable.getBitmap().getWidth();
        final int draHeight = drawable.getBitmap().getHeight();
        // Only a view width in 1..480 resizes the view. For example, width 300 with a 600x400
        // bitmap gives height 400 * 300 / 600 = 200. The product is formed before the division so
        // integer rounding happens once.
        if (width > 0)
        {
            if (width <= 480)
            {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = draHeight * width / draWidth;
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * 获取缓存快照
     * 
     * @param url
     * @return
     * @throws IOException
     */
    public DiskLruCache.Snapshot getCacheSnapshot(String url) throws IOException
    {
        if (StringUtils.isEmpty(url))
        {
            return null;
        }
        // Hashes the url with the same helper the worker task uses, so callers read exactly the
        // entries that downloads write.
        String key = CacheKeyUtil.hashKeyForDisk(url);
        return null != mCache ? mCache.getSnapshot(key) : null;
    }

    /**
     * 获取编辑器
     * 
     * @param url
     * @return
     * @throws IOException
     */
    public DiskLruCache.Editor getCacheEditor(String url) throws IOException
    {
        if (StringUtils.isEmpty(url))
        {
            return null;
        }
        // The editor is opened for the same hashed key the worker task uses; the caller must
        // commit or abort it.
        String key = CacheKeyUtil.hashKeyForDisk(url);
        return null != mCache ? mCache.editor(key) : null;
    }

    public void flushCache()
    {
        mCache.flushCache();
    }

    // 自定义AsyncDrawable 对象，用于在视图中显示
    private static class AsyncDrawable extends BitmapDrawable
    {
        /**
         * A weak reference, so a drawable left on a view does not keep a finished task alive; the
         * view-to-drawable-to-task chain is how a view finds its pending task.
         */
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask)
        {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<ImageDownloader.BitmapWorkerTask>(
                    bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask()
        {
            return bitmapWorkerTaskReference.get();
        }
    }

    private final class BitmapWorkerTask extends DownloadAsyncTask<Object, Object, ResultDrawable>
    {
        /**
         * Weak, so a pending task does not keep a discarded view alive; getAttachedImageView reads
         * it.
         */
        private final WeakReference<ImageView> imageViewReference;

        private String url;

        private String key;

        private ImageOption op;

        public BitmapWorkerTask(ImageView imageView, String url, ImageOption op)
        {
            imageViewReference = new WeakReference<ImageView>(imageView);
            this.url = url;
            this.op = op;
            // The disk key derived here is also what onPostExecute compares to find other queued
            // tasks for the same image.
            this.key = CacheKeyUtil.hashKeyForDisk(url);
        }

        @Override
        protected ResultDrawable doInBackground(Object... params)
        {
            boolean isError = false;

            ResultDrawable resultDrawable = new ResultDrawable(this.op);

            // Equivalent to a startsWith check on either prefix.
            boolean isNetPic = url.indexOf(HTTP_HEADER) == 0 || url.indexOf(HTTPS_HEADER) == 0;

            synchronized (mPauseWorkLock)
            {
                // Waits while paused; the loop re-checks isCancelled after each wake, so a notify
                // from onCancelled or from setPause(false) lets a cancelled task leave.
                while (mPauseWork && !isCancelled())
                {
                    try
                    {
                        mPauseWorkLock.wait();
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            Bitmap bitmap = null;
            boolean isRemoveTask = true;
            // Work is skipped when the downloader is exiting, the task is cancelled, or the view
            // has moved on to another task; bitmap then stays null.
            if (!mExitTasksEarly && !isCancelled() && getAttachedImageView() != null)
            {
                if (isNetPic)
                {
                    isRemoveTask = true;
                    try
                    {
                        DiskLruCache.Snapshot snapshot = null;
                        if (null != mCache)
                        {
                            // 磁盘中没有找到，且允许下载
                            if ((snapshot = mCache.getSnapshot(key)) == null
                                    && mStatus == State.STATE_ON)
                            {
                                final DiskLruCache.Editor editor = mCache.editor(key);
                                if (editor == null)
                                {
                                    // With no editor, the task is left in the queue with a null
                                    // result; when another task for the same key finishes, its
                                    // onPostExecute removes this task and refetches for its view.
                                    isRemoveTask = false;
                                }
                                else
                                {
                                    // 下载文件，写入磁盘缓存
                                    final OutputStream genIs = editor.newOutputStream(0);
                                    // 下载失败
                                    if (!downloadResourecAndDecode(this, url, key, op, genIs))
                                    {
                                        // A failed or empty download is aborted so no partial
                                        // entry is committed; the snapshot read afterwards then
                                        // finds nothing.
                                        editor.abort();
                                    }
                                    else
                                    {
                                        editor.commit();
                                    }
                                    snapshot = mCache.getSnapshot(key);
                                }
                            }
                            if (snapshot != null)
                            {
                                String path = snapshot.getCleanFile(0).getAbsolutePath();
                                // Decodes from the cache file, using the option's width and
                                // height; negative values mean original size.
                                bitmap = BitmapUtils.createBitmap(path, op.getWidth(), op.getHeight());
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // Only an exception marks an error; a plain miss leaves isError false, so
                        // the error image is shown only for exceptions.
                        isError = true;
                    }
                }
                else
                {
                    // 本地图片
                    bitmap = BitmapUtils.createBitmap(url, op.getWidth(), op.getHeight());
                }
            }

            // 回调
            if (op.getCallback() != null)
            {
                if (bitmap != null)
                {
                    // A different bitmap returned by handleBitmap replaces the original, which is
                    // recycled at once; returning null or the same bitmap keeps the original.
                    Bitmap temp = op.getCallback().handleBitmap(url, bitmap);
                    if (temp != null && temp != bitmap)
                    {
                        bitmap.recycle();
                        bitmap = temp;
                    }
                    // Reported with -1 for any loaded bitmap, including disk hits and local files,
                    // unlike the content length readInputStream reports after a download.
                    op.getCallback().downloadCompleted(url, -1);
                }
                else
                {
                    op.getCallback().downloadFailed(url);
                }
            }

            BitmapDrawable drawable = null;
            if (bitmap != null)
            {
                drawable = new RecyclingBitmapDrawable(mResources, bitmap);
                // Stored in memory under the url and this task's option, so a later fetchImage
                // with an equal option finds it without another task.
                mCache.putBitmapToMemoryCache(url, drawable, op);
            }
            // On an exception the error resource replaces the result; an error id of 0 yields
            // null, and nothing is shown.
            resultDrawable.drawable = isError ? decodeBitmapByResource(op.getErrorResid()) : drawable;

            if (isRemoveTask)
            {
                ImageDownloader.this.removeTaskFromQueue(this);
            }
            return resultDrawable;
        }

        @Override
        protected void onPostExecute(ResultDrawable resultDrawable)
        {
            // A cancelled task, or one finishing after onDestory, drops its result, so neither
            // display nor the same-key refetch happens.
            if (isCancelled() || mExitTasksEarly)
            {
                resultDrawable = null;
            }
            final ImageView imageView = getAttachedImageView();
            if (resultDrawable != null && resultDrawable.drawable != null)
            {
                if (imageView != null)
                {
                    displayImageDrawable(url, imageView, resultDrawable.drawable, resultDrawable.option);
                }
                ArrayBlockingQueue<BitmapWorkerTask> queue = mQueue;
                List<BitmapWorkerTask> rmList = new ArrayList<BitmapWorkerTask>();
                // Collects every queued task with the same disk key; for each still-attached view,
                // fetchImage finds that view's pending same-url task, so it starts no new download
                // and shows the image if the memory cache holds it.
                for (BitmapWorkerTask task : queue)
                {
                    if (task.key.equals(key))
                        rmList.add(task);
                }
                queue.removeAll(rmList);
                for (BitmapWorkerTask task : rmList)
                {
                    ImageView view1 = task.getAttachedImageView();
                    if (view1 != null)
                    {
                        fetchImage(task.url, view1, task.op);
                    }
                }
                rmList.clear();
            }
        }

        public void downProgress(ImageCallback call, String url, int length, int progress)
        {
            // Forwards the callback, url and values through the progress channel so
            // onProgressUpdate can unpack them by position 0 to 3.
            publishProgress(call, url, length, progress);
        }

        @Override
        protected void onProgressUpdate(final Object... p)
        {
            if (p == null)
                return;
            ImageCallback call = (ImageCallback) p[0];
            call.downloadProgress((String) p[1], (Integer) p[2], (Integer) p[3]);
        }

        @Override
        protected void onCancelled(ResultDrawable result)
        {
            super.onCancelled(result);
            synchronized (mPauseWorkLock)
            {
                // Wakes every task blocked in the pause wait so that each can re-check its own
                // cancel flag.
                mPauseWorkLock.notifyAll();
            }
        }

        private ImageView getAttachedImageView()
        {
            final ImageView imageView = imageViewReference.get();
            final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
            // The view is returned only if its current drawable still points back to this task, so
            // a view reused for another address does not get this result.
            if (this == bitmapWorkerTask)
            {
                return imageView;
            }
            return null;
        }
    }

    /**
     * 下载图片并写入输出流
     * 
     * @param url 下载地址
     * @param op 选项
     * @param output 数据输出
     * @return
     */
    private final boolean downloadResourecAndDecode(BitmapWorkerTask task, String url, String key,
            ImageOption op, OutputStream output)
    {
        if (null == url)
        {
            return false;
        }
        Debug.d("ImageDownloader", "downloadResourecAndDecode : url = " + url + "  key=" + key);
        // 网络图片
        HttpURLConnection connection = null;
        try
        {
            // The url is trimmed before opening; the cast assumes an http or https address, which
            // doInBackground ensures before calling.
            connection = (HttpURLConnection) new URL(url.trim()).openConnection();
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            connection.setRequestMethod("GET");
            connection.connect();
            final int length = connection.getContentLength();
            // The content length may be -1 when unknown; readInputStream then reports no progress
            // steps.
            return readInputStream(task, url, length, connection.getInputStream(), op, output);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Closes the output on failure so the cache editor's stream is not left open before
            // the caller aborts.
            if (null != output)
            {
                try
                {
                    output.close();
                }
                catch (IOException ignored)
                {
                }
            }
        }
        finally
        {
            if (connection != null)
            {
                // Disconnects whether the read succeeded, returned false or threw.
                connection.disconnect();
            }
        }
        return false;
    }

    private final boolean readInputStream(BitmapWorkerTask task, String url, int length,
            InputStream is, ImageOption op, OutputStream output) throws Exception
    {
        byte[] bytes;
        boolean result = false;
        int count = 0;
        int total = 0;
        int preProgress = 0;
        float progress = 0;
        try
        {
            bytes = new byte[8 * 1024];
            if (op.getCallback() != null)
            {
                op.getCallback().downloadStart(url, length);
            }
            // Reads in 8 KB chunks. For example, with a length of 20000 the first chunk gives 8192
            // / 20000 * 100 = 40.96, so progress 40 is published.
            while ((count = is.read(bytes)) != -1)
            {
                total += count;

                if (length > 0)
                {
                    // With a non-positive length, progress stays 0, so no progress update is ever
                    // sent.
                    progress = (float) total / length * 100;
                }
                if (null != output)
                {
                    output.write(bytes, 0, count);
                    output.flush();
                }
                // Updates are sent only when the whole-number percentage changes, which limits
                // them to at most one per percent.
                if ((int) progress != preProgress)
                {
                    preProgress = (int) progress;
                    if (op.getCallback() != null)
                        task.downProgress(op.getCallback(), url, length, preProgress);
                }
                // True only when at least one read happened before the end of the stream, so an
                // empty body counts as a failure.
                result = true;
            }
            if (op.getCallback() != null)
            {
                op.getCallback().downloadCompleted(url, length);
            }
            return result;
        }
        catch (Exception e)
        {
            // Rethrown to downloadResourecAndDecode, which turns it into a false result.
            throw e;
        }
        finally
        {
            // Both streams are closed here, so the editor's output is already closed when the
            // caller commits or aborts.
            if (null != output)
            {
                output.close();
            }
            if (is != null)
            {
                is.close();
            }
        }
    }

    /**
     * Carries the decoded drawable together with the task's option from the background step to
     * onPostExecute.
     */
    private final static class ResultDrawable implements Cloneable
    {
        public BitmapDrawable drawable;

        public ImageOption option;

        public ResultDrawable(ImageOption op)
        {
            option = op;
        }

        @Override
        public ResultDrawable clone()
        {
            ResultDrawable result = null;
            try
            {
                result = (ResultDrawable) super.clone();
            }
            catch (CloneNotSupportedException e)
            {
                // If cloning fails, a fresh result with a new default option and no drawable is
                // returned instead.
                result = new ResultDrawable(new ImageOption());
            }
            return result;
        }
    }
}
