/*
 * Wraps org.json parsing and field reads: each typed getter reads its field as text through
 * getString and then converts it. Empty text yields null from both parsers, but bad array text
 * throws IllegalArgumentException, while bad object text is printed and yields null.
 */
package org.zw.android.framework.util;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON相关操作工具类<br>
 */
public abstract class JsonParser {

	public static JSONArray createJSONArray(String text) {
		if (StringUtils.isEmpty(text)) {
			return null;
		}
		try {
			return new JSONArray(text);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static JSONObject createJSONObject(String text) {
		if (StringUtils.isEmpty(text)) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A missing key gives null, and so does a value whose text is "null", which covers JSON null.
	 */
	public static String getString(JSONObject json, String key) {
		try {
			String value = StringUtils.toNotNullString(json.getString(key));
			if (!"null".equals(value)) {
				return value;
			}
		} catch (JSONException e) {
			// 字段不存在时返回null
		}
		return null;
	}

	public static boolean getBoolean(JSONObject json, String key) {
		return NumberUtils.toBoolean(getString(json, key));
	}

	public static double getDouble(JSONObject json, String key) {
		return NumberUtils.toDouble(getString(json, key));
	}

	public static int getInt(JSONObject json, String key) {
		return NumberUtils.toInt(getString(json, key));
	}

	public static long getLong(JSONObject json, String key) {
		// An absent key or null value gives -1, so getDateByStamp then builds a Date one
		// millisecond before the epoch.
		String value = getString(json, key);
		return !StringUtils.isEmpty(value) ? Long.parseLong(value) : -1;
	}

	public static Date getDate(JSONObject json, String key) {
		return DateUtils.toDate(getString(json, key));
	}

	public static Date getDateByStamp(JSONObject json, String key) {
		return new Date(getLong(json, key));
	}

	public static JSONArray getArrray(JSONObject json, String key) {
		// The nested value is taken in its string form and parsed again, so an absent key gives
		// null instead of an exception.
		String value = getString(json, key);
		if (StringUtils.isEmpty(value)) {
			return null;
		}

		return createJSONArray(value);
	}

	public static JSONObject getObject(JSONObject json, String key) {
		String value = getString(json, key);
		if (StringUtils.isEmpty(value)) {
			return null;
		}

		return createJSONObject(value);
	}
}
