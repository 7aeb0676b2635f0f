/*
 * Wraps an Intent's extras, putting an empty Bundle in place of a null Intent or missing extras,
 * so the getters run without null checks and fall back to Bundle defaults.
 */
package org.zw.android.framework.app;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * 读取Intent中的参数；没有参数时各方法返回默认值
 */
public final class AppBundleUtil {

	private final Bundle mBundle;

	private AppBundleUtil(Bundle bundle) {
		mBundle = bundle != null ? bundle : new Bundle();
	}

	public static AppBundleUtil attach(Intent intent) {
		return new AppBundleUtil(intent != null ? intent.getExtras() : null);
	}

	public String findString(String key) {
		return mBundle.getString(key);
	}

	/**
	 * A missing key and a stored 0 both give 0; callers can't tell them apart.
	 */
	public int findInteger(String key) {
		return mBundle.getInt(key, 0);
	}

	public long findLong(String key) {
		return mBundle.getLong(key, 0);
	}

	public boolean findBoolean(String key) {
		return mBundle.getBoolean(key, false);
	}

	/**
	 * Any extra (Serializable or Parcelable), cast to the caller's type.
	 */
	@SuppressWarnings("unchecked")
	public <T> T findObject(String key) {
		// The cast is unchecked; a wrong T fails with ClassCastException only where the caller
		// uses the value.
		return (T) mBundle.get(key);
	}

	@SuppressWarnings("unchecked")
	public <T> ArrayList<T> findArrayList(String key) {
		return (ArrayList<T>) mBundle.get(key);
	}
}
