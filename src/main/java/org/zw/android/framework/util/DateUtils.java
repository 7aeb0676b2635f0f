/*
 * Formats and parses dates with SimpleDateFormat in the default locale, building a new formatter
 * on each call; toDate(String) tries PATTERNS in order until one parses.
 */
package org.zw.android.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类<br>
 */
public final class DateUtils {
	private DateUtils() {
	}

	/**
	 * Tried in order by toDate(String).
	 */
	static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	public static Date getCurrtentTimes() {
		return new Date();
	}

	/**
	 * A null date gives null.
	 */
	public static String toDateString(Date date, String format) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(format, Locale.getDefault()).format(date);
	}

	/**
	 * Empty or unparsable text gives null.
	 */
	public static Date toDate(String text, String format) {
		if (StringUtils.isEmpty(text)) {
			return null;
		}
		try {
			return new SimpleDateFormat(format, Locale.getDefault()).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Patterns run longest first because parse ignores trailing text, so the short date pattern
	 * would accept a full timestamp and drop its time. Null or empty text fails all three and
	 * gives null.
	 */
	public static Date toDate(String text) {
		for (String pattern : PATTERNS) {
			Date date = toDate(text, pattern);
			if (date != null) {
				return date;
			}
		}
		return null;
	}
}
