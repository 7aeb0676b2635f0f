/*
 * Memory cache that adds nothing to android.util.LruCache but this package's name.
 */
package org.zw.android.framework.cache;

/**
 * 内存LRU缓存：即系统的android.util.LruCache
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> {

	public LruCache(int maxSize) {
		super(maxSize);
	}
}
