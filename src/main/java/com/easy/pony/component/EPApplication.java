/*
 * Application entry point that sets up the app-wide helpers once at process start and offers
 * login() to end the session. EPContext is created first and loaded last, after the executors,
 * preferences helpers and map SDK are ready. This way the cached user is in memory before any
 * activity runs launchGuide.
 */
package com.easy.pony.component;

import android.content.Intent;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.easy.pony.region.MyBDLocationHelper;
import com.easy.pony.region.RegionHelper;
import com.easy.pony.ui.LoginActivity;
import com.easy.pony.ui.MainActivity;
import com.easy.pony.upload.AliYunUploader;
import com.easy.pony.util.FileHelper;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.util.ToastUtil;
import com.tencent.bugly.Bugly;

import org.zalvoria.img.loader.ImageLoaderFactory;
import org.zalvoria.util.NsActivityManager;
import org.zw.android.framework.app.AppApplication;

public class EPApplication extends AppApplication {
	static EPApplication _instance;

	@Override
	public void onCreate() {
		super.onCreate();
		_instance = this;
		Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

		EPContext.create(this);
		EPExecutors.init(this);
		ToastUtil.init(this);
		FileHelper.init(this);
		ResourceUtil.init(this);
		ImageUtil.init(this);
		AliYunUploader.init(this);
		RegionHelper.init(this);

		SDKInitializer.initialize(this);
		// Map coordinates use the BD09LL system.
		SDKInitializer.setCoordType(CoordType.BD09LL);
		MyBDLocationHelper.init(this);

		ImageLoaderFactory.getInstance().registerDefault(this);
		EPContext.instance().load();
	}

	/**
	 * Closes the screens tracked through BaseStackActivity and opens login with a new task flag,
	 * since it starts from the application context. It then wipes the stored session. Any failure
	 * is only printed.
	 */
	public static void login() {
		try {
			NsActivityManager.finishAllActivity();
			Intent intent = new Intent(getInstance(), LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getInstance().startActivity(intent);

			EPContext.instance().reset();
			MainActivity.close();
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

}
