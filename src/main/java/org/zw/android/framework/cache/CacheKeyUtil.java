package org.zw.android.framework.cache;

import java.security.MessageDigest;

/**
 * 缓存键：磁盘文件名用url的MD5，内存键再加上解码尺寸和后缀
 */
final class CacheKeyUtil {
	private CacheKeyUtil() {
	}

	static String hashKeyForDisk(String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest(key.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(key.hashCode());
		}
	}

	/**
	 * The same url decoded at another size is another memory entry. A null option gives the key.
	 */
	static String getCacheFullKey(String key, ImageOption options) {
		if (options == null) {
			return key;
		}
		return key + "_" + options.getWidth() + "x" + options.getHeight()
				+ (options.getSuffix() != null ? options.getSuffix() : "");
	}
}
