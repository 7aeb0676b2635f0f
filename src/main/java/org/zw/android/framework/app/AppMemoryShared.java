/*
 * Keeps one process-wide map and locks it on each call, so puts, reads and removes from different
 * threads don't interleave.
 */
package org.zw.android.framework.app;

import java.util.HashMap;
import java.util.Map;

/**
 * 进程内共享对象：按key保存，供页面间传递不便放入Intent的数据。值一直保留到被覆盖或remove。
 */
public final class AppMemoryShared {
	private AppMemoryShared() {
	}

	private static final Map<String, Object> mObjects = new HashMap<String, Object>();

	public static void putObject(String key, Object value) {
		synchronized (mObjects) {
			mObjects.put(key, value);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T findObject(String key) {
		synchronized (mObjects) {
			// Unchecked cast; a missing key gives null and a wrong type fails at the caller.
			return (T) mObjects.get(key);
		}
	}

	public static void remove(String key) {
		synchronized (mObjects) {
			mObjects.remove(key);
		}
	}
}
