package org.zw.android.framework.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.zw.android.framework.log.Debug;
import org.zw.android.framework.util.StringUtils;

/**
 * 内存缓存类：内部采用LruCache和DiskLruCache共同实现
 * 
 */
public final class RecyclingMemoryCache {

	/**
	 * Drawables pushed out of the LRU are parked here under the same key. A later lookup can move
	 * them back, as long as their bitmap has not been recycled. No size limit applies to this map.
	 */
	protected static final LinkedHashMap<String,BitmapDrawable> mUnboundCache=new LinkedHashMap<String,BitmapDrawable>();
	
	/**
	 * One worker thread, so bitmap recycles run one at a time and off the caller's thread.
	 */
	private static ExecutorService mSingleExecutor = Executors.newSingleThreadExecutor();

	private RecyclingMemoryCache(Context context, String diskCacheName,
			int diskCacheCount, int memoryCacheSize) {
		mMemoryCache = new LruCache<String,BitmapDrawable>(memoryCacheSize) {

			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				Bitmap bitmap = value.getBitmap();
				// Entry weight in bytes, e.g. a 100x100 ARGB_8888 bitmap gives 400 row bytes * 100
				// = 40,000. memoryCacheSize must be given in the same unit.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}

			@Override
			protected void entryRemoved(boolean evicted, String key,
					BitmapDrawable oldValue, BitmapDrawable newValue) {
				if (oldValue != null) {
					// Parked before the cache count drops, so the drawable can still be found here
					// if its count reaches zero.
					mUnboundCache.put(key, oldValue);
				}
				Debug.d("RecyclingMemoryCache", "entryRemoved>> " + key);
				// The removed entry is a recycling drawable, so notify it
				// that it has been removed from the memory cache
				if (RecyclingBitmapDrawable.class.isInstance(oldValue)) {
					((RecyclingBitmapDrawable) oldValue).setIsCached(key,false);
				}
			}
		};
		try {
			File diskCacheDir = getDiskCacheDir(context, diskCacheName);
			if (!diskCacheDir.exists()) {
				diskCacheDir.mkdirs();
			}
			// One value per entry and at most 1024^3 = 1,073,741,824 bytes on disk. If anything
			// here throws, mDiskLruCache stays null, and the disk-backed methods then return early
			// or return null.
			mDiskLruCache = DiskLruCache.open(diskCacheDir, diskCacheCount, 1,
					1024 * 1024 * 1024);
			mUnboundCache.clear();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private File getDiskCacheDir(Context context, String uniqueName)
			throws Exception {
		String cachePath;
		// External cache storage is used when it is mounted or cannot be removed. Otherwise
		// internal cache storage is used.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			cachePath = context.getExternalCacheDir().getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return new File(cachePath + File.separator + uniqueName);
	}

	protected static RecyclingMemoryCache createImageData(Context context,
			String diskCacheName, int diskCacheCount, int memoryCacheSize) {
		// Singleton: once created, later calls return the first instance and ignore their
		// arguments.
		if (_instance == null) {
			_instance = new RecyclingMemoryCache(context, diskCacheName,
					diskCacheCount, memoryCacheSize);
		}
		return _instance;
	}

	protected void flushCache() {
		if (mDiskLruCache != null) {
			try {
				mDiskLruCache.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 放入内存缓存
	 * 1.缓存中已有值则直接返回
	 * 2.增加RecyclingBitmapDrawable引用计数
	 * 3.put值到LruCache
	 * @param diskLruCacheKey
     * @param value
	 * @param options
	 */
	protected void putBitmapToMemoryCache(String diskLruCacheKey,
			BitmapDrawable value, ImageOption options) {
		String hashKey = CacheKeyUtil.hashKeyForDisk(diskLruCacheKey);
		String key = CacheKeyUtil.getCacheFullKey(hashKey, options);
		// This lookup can also move a parked drawable back into the LRU. An existing value wins,
		// and the new one is neither counted nor stored.
		BitmapDrawable oldValue=getBitmapByCacheKey(key);
		//当前缓存中如果有老的值，则直接返回
		if(oldValue!=null){
		    return;
        }
		// Counted before the put, so any removal callback for this value sees a positive count.
		if (RecyclingBitmapDrawable.class.isInstance(value)) {
			// The drawable is a RecyclingBitmapDrawable, so activate it
			((RecyclingBitmapDrawable) value).setIsCached(hashKey,true);
		}
		if (mMemoryCache != null) {
			mMemoryCache.put(key, value);
		}
	}

	/**
	 * 从内存中获取图像
	 * 1.从mMemoryCache获取value，返回
	 * 2.从mUnboundCache中获取value，判断图像是否回收，如果已回收，删除并返回null，否则put回mMemoryCache
	 * 
	 * @param diskLruCacheKey
	 * @param options
	 * @return
	 */
	public BitmapDrawable findBitmapFromMemoryCache(String diskLruCacheKey,
			ImageOption options) {
		String key = CacheKeyUtil.hashKeyForDisk(diskLruCacheKey);
		key = CacheKeyUtil.getCacheFullKey(key, options);
		if(mMemoryCache==null){
			return null;
		}
		BitmapDrawable oldValue = mMemoryCache.get(key);
		if (oldValue == null) {
			// Not in the memory cache, so check the 'unbound' cache
			oldValue = mUnboundCache.get(key);
			if (oldValue != null) {
				// Check if it has not been recycled
				// If it has, then we need to remove it as a possible match
				if (oldValue.getBitmap().isRecycled()) {
					// It was recycled so remove it
					mUnboundCache.remove(key);
					oldValue=null;
				} else {
					// It was in the unbound cache so move it back
					// into the memory cache
					mMemoryCache.put(key, oldValue);
				}
			}
		}

		return oldValue;
	}

	/**
	 * 删除Value
	 * 1.从mMemoryCache中remove
	 * 2.从mUnboundCache中remove
	 * 
	 * @param diskLruCacheKey
	 * @param options
	 */
	protected void removeFromMemoryCache(String diskLruCacheKey,
			ImageOption options) {
		String key = CacheKeyUtil.hashKeyForDisk(diskLruCacheKey);
		key = CacheKeyUtil.getCacheFullKey(key, options);

		// Remove it from the memory cache
		mMemoryCache.remove(key);

		// Also make sure to remove any references in the unbound cache to
		// the value
		mUnboundCache.remove(key);
		
	}

	/**
	 * @param key
	 *            缓存键
	 * @return 缓存文件路径
	 */
	public String getBitmapCachePath(String key) {
		key = CacheKeyUtil.hashKeyForDisk(key);
		try {
			DiskLruCache.Snapshot snapshot = getSnapshot(key);
			// Path of value index 0's clean file. Null when the key is not on disk or the disk
			// cache is absent.
			return snapshot != null ? snapshot.getCleanFile(0)
					.getAbsolutePath() : null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 删除文件
	 * 1.remove 内存缓存键
	 * 2.remove 磁盘硬缓存键
	 * 
	 * @param diskLruCacheKey
	 *            需要删除的key
	 */
	public void deleteFile(String diskLruCacheKey, ImageOption options) {
		if (StringUtils.isEmpty(diskLruCacheKey)) {
			return;
		}
		String url = CacheKeyUtil.hashKeyForDisk(diskLruCacheKey);
		if (mDiskLruCache == null) {
			return;
		}
		// Memory copies are released before the disk entry is removed. Nothing happens if the disk
		// cache failed to open.
		recycleBitmap(diskLruCacheKey, options);
		try {
			mDiskLruCache.remove(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 回收Bitmap
	 * 1.将mMemoryCache中指定key的value删除，调用releaseDrawable方法
	 * 2.将mUnboundCache中指定key的value删除，调用releaseDrawable方法
	 * 
	 */
	public void recycleBitmap(String diskLruCacheKey, ImageOption options) {
		if (StringUtils.isEmpty(diskLruCacheKey)) {
			return;
		}
		if (mDiskLruCache == null) {
			return;
		}
		String key = CacheKeyUtil.hashKeyForDisk(diskLruCacheKey);
		
		key = CacheKeyUtil.getCacheFullKey(key, options);
		BitmapDrawable showData = mMemoryCache.remove(key);
		//回收资源
		releaseDrawable(showData);
		key = CacheKeyUtil.hashKeyForDisk(diskLruCacheKey);
		key = CacheKeyUtil.getCacheFullKey(key, options);
		showData = mUnboundCache.remove(key);
		//回收资源
		releaseDrawable(showData);
	}

	/**
	 * 从内存缓存中获取bitmap，如果不存在，则到mUnboundCache中查找，存在将会将相关缓存放入mMemoryCache
	 * 
	 * @param key
	 *            缓存键
	 * @return bitmap 图片
	 */
	private BitmapDrawable getBitmapByCacheKey(String key) {
		if(mMemoryCache==null){
			return null;
		}
		BitmapDrawable bitmap = mMemoryCache.get(key);
		//从mMemoryCache中获取value，为空，查找mUnboundCache
		if (bitmap == null) {
			bitmap = mUnboundCache.get(key);
			if (bitmap != null) {
				// 已回收，删除
				if (bitmap.getBitmap().isRecycled()) {
					mUnboundCache.remove(key);
					bitmap = null;
				} else {
					// Save to mMemoryCache
					mMemoryCache.put(key, bitmap);
				}
			}
		}
		return bitmap;
	}

	protected DiskLruCache.Snapshot getSnapshot(String url) throws IOException {
		return mDiskLruCache != null ? mDiskLruCache.get(url) : null;
	}

	protected DiskLruCache.Editor editor(String key) throws IOException {
		return mDiskLruCache != null ? mDiskLruCache.edit(key) : null;
	}

	/**
	 * 获取磁盘缓存文件大小
	 * 
	 * @return 失败返回0 成功返回文件大小
	 */
	protected long diskFileSize() {
		return mDiskLruCache != null ? mDiskLruCache.size() : 0;
	}

	/**
	 * 内存使用大小
	 * 
	 * @Title: memorySize
	 * @return
	 */
	protected long memorySize() {
		return mMemoryCache != null ? mMemoryCache.size() : 0;
	}

	/**
	 * 清空缓存
	 */
	protected void release() {
		try {
			if (mMemoryCache != null) {
				mMemoryCache.evictAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除图片缓存文件
	 */
	protected void deleteCacheFiles() {
		try {
			if (mMemoryCache != null) {
				mDiskLruCache.clearDiskFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queued, not run inline. A null drawable or an already recycled bitmap is ignored, and any
	 * throwable is printed and swallowed.
	 */
	protected static void releaseDrawable(final BitmapDrawable src){
		
		mSingleExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if(src!=null&&src.getBitmap()!=null&&!src.getBitmap().isRecycled()){
						//回收资源
						src.getBitmap().recycle();
						Debug.d("RecyclingMemoryCache", "Recycle Bitmap");
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	private static RecyclingMemoryCache _instance;

	private LruCache<String, BitmapDrawable> mMemoryCache;

	private DiskLruCache mDiskLruCache;
}
