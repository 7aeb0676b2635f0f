/*
 * Lazily creates one wrapper over the private preferences file "app_preferences" and offers string
 * and boolean reads and writes. Writes use apply(), so they show in reads at once and reach disk
 * in the background.
 */
package org.zw.android.framework.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置存储：SharedPreferences的简单封装
 */
public final class AppPreferences {

	static final String NAME = "app_preferences";

	private static AppPreferences _instance;

	private final SharedPreferences mPreferences;

	private AppPreferences(Context context) {
		mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * One instance over the application's context; AppApplication must have been created.
	 */
	public static synchronized AppPreferences getPreferences() {
		if (_instance == null) {
			// A null application makes the constructor throw and leaves _instance null, so a later
			// call tries again.
			_instance = new AppPreferences(AppApplication.getInstance());
		}
		return _instance;
	}

	public void putString(String key, String value) {
		// apply returns without waiting for the disk write.
		mPreferences.edit().putString(key, value).apply();
	}

	/**
	 * A key never written gives null.
	 */
	public String getString(String key) {
		return mPreferences.getString(key, null);
	}

	public void putBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}
}
