/*
 * Small string checks in which null counts as empty; isPhone trims before matching the pattern.
 */
package org.zw.android.framework.util;

import java.util.regex.Pattern;

/**
 * 字符串工具类<br>
 */
public final class StringUtils {
	private StringUtils() {
	}

	/**
	 * Mainland mobile number: 11 digits starting with 1.
	 */
	static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	public static boolean isPhone(String text) {
		return !isEmpty(text) && PHONE.matcher(text.trim()).matches();
	}

	/**
	 * Null gives an empty string, never the text "null".
	 */
	public static String toNotNullString(Object value) {
		return value == null ? "" : value.toString();
	}
}
