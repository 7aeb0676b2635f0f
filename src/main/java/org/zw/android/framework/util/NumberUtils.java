package org.zw.android.framework.util;

/**
 * 数字转换工具类<br>
 * Empty text gives 0 (false); text that is not a number throws NumberFormatException.
 */
public final class NumberUtils {
	private NumberUtils() {
	}

	public static int toInt(String text) {
		return StringUtils.isEmpty(text) ? 0 : Integer.parseInt(text.trim());
	}

	public static long toLong(String text) {
		return StringUtils.isEmpty(text) ? 0 : Long.parseLong(text.trim());
	}

	public static double toDouble(String text) {
		return StringUtils.isEmpty(text) ? 0 : Double.parseDouble(text.trim());
	}

	/**
	 * "true" (any case) and "1" give true.
	 */
	public static boolean toBoolean(String text) {
		return !StringUtils.isEmpty(text) && ("1".equals(text.trim()) || Boolean.parseBoolean(text.trim()));
	}
}
