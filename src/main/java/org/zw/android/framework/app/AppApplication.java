package org.zw.android.framework.app;

import android.app.Application;
import android.content.pm.PackageInfo;

/**
 * 框架Application：保存进程内唯一实例，供无Context处取用
 */
public class AppApplication extends Application {

	private static AppApplication _instance;

	@Override
	public void onCreate() {
		super.onCreate();
		_instance = this;
	}

	/**
	 * Null until onCreate has run.
	 */
	public static AppApplication getInstance() {
		return _instance;
	}

	/**
	 * The manifest's versionName, or "" when it can't be read.
	 */
	public static String getVersionName() {
		try {
			PackageInfo info = _instance.getPackageManager().getPackageInfo(_instance.getPackageName(), 0);
			return info.versionName != null ? info.versionName : "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
