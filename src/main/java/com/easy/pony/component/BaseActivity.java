/*
 * The shared base activity for the screens in this package: onCreate prepares an intent reader, an
 * inflater and preferences, and the class offers small text, toast and permission helpers.
 * launchGuide decides where a startup screen goes next. It reads the cached user from EPContext
 * and either opens login directly or first calls the server. It then posts the navigation to the
 * UI thread, after a delay when loginWait is set.
 */
package com.easy.pony.component;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.easy.pony.R;
import com.easy.pony.api.EPApiBinding;
import com.easy.pony.api.EPApiCommon;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.model.UserEntity;
import com.easy.pony.ui.LoginActivity;
import com.easy.pony.ui.MainActivity;
import com.easy.pony.ui.binding.BindStoreActivity;
import com.easy.pony.ui.binding.InitStoreActivity;
import com.easy.pony.util.DateUtil;
import com.easy.pony.util.IDefine;
import com.easy.pony.util.LoggerUtil;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.util.ToastUtil;
import com.yanzhenjie.permission.AndPermission;

import java.util.Date;

import org.zalvoria.lib.rxjava.TransferObject;
import org.zw.android.framework.app.AppPreferences;
import org.zw.android.framework.util.DateUtils;

public class BaseActivity extends AppCompatActivity implements IDefine {
	protected static final int MaxDuration = 60000;
	/**
	 * Minimum time in milliseconds a startup screen stays visible before launchGuide navigates,
	 * used only when loginWait is set.
	 */
	protected static final long WaitTime = 2500L;

	/**
	 * Points to this instance so lambdas and anonymous listeners can reach the activity; it is
	 * null until onCreate runs.
	 */
	public BaseActivity mActivity;

	protected NextReader mReader;
	protected AppPreferences mPf;
	protected LayoutInflater mInflater;

	static {
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ResourceUtil.smartUI(this);
		super.onCreate(savedInstanceState);

		// Built from the launching intent so subclasses can read their launch extras.
		mReader = NextReader.reader(getIntent());
		mInflater = getLayoutInflater();
		mPf = AppPreferences.getPreferences();
		mActivity = this;
	}

	/**
	 * Returns the field's text with leading and trailing whitespace removed, so blank input reads
	 * as an empty string.
	 */
	public String readEditText(EditText editText) {
		Editable editable = editText.getText();
		return editable.toString().trim();
	}

	public String readTextView(TextView textView) {
		return textView.getText().toString().trim();
	}

	public final void showToast(String text) {
		ToastUtil.showText(text);
	}

	public final View createLine() {
		View view = new View(mActivity);
		view.setBackgroundResource(R.color.colorLine);
		return view;
	}

	/**
	 * Returns true when both location permissions are held, or on devices below API 23, where
	 * permissions are granted at install. On the first missing one it starts an asynchronous
	 * request and returns false at once. The grant callback does nothing, so the caller has to
	 * check again later.
	 */
	public final boolean checkLocation() {
		String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

		if (Build.VERSION.SDK_INT >= 23) {// 检测位置权限
			for (int i = 0; i < PERMISSIONS.length; i++) {
				if (checkSelfPermission(PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
					requestLocation();
					return false;
				}
			}
		}

		return true;
	}

	public final void requestLocation() {
		AndPermission.with(this)
				.runtime()
				.permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
				.onGranted(permissions -> {

				})
				.onDenied(permissions -> showToast("请求定位权限失败，可能无法正常使用定位功能"))
				.start();
	}

	/**
	 * Same pattern as checkLocation, applied to external storage read and write.
	 */
	public final boolean checkReadWrite() {
		String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
		if (Build.VERSION.SDK_INT >= 23) {// 检测读写
			for (int i = 0; i < PERMISSIONS.length; i++) {
				if (checkSelfPermission(PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
					requestReadWrite();
					return false;
				}
			}
		}

		return true;
	}

	public final void requestReadWrite() {
		AndPermission.with(this)
				.runtime()
				.permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.onGranted(permissions -> {

				})
				.onDenied(permissions -> showToast("请求读写文件失败，会影响部分功能"))
				.start();
	}

	/**
	 * Reformats a time written with Chinese year, month and day markers into the dash-separated
	 * form, keeping hours and minutes.
	 */
	public static String toTime(String time) {
		Date date = DateUtil.toDate(time, "yyyy年MM月dd日 HH:mm");
		return DateUtils.toDateString(date, "yyyy-MM-dd HH:mm");
	}

	/**
	 * syncProgress toggles the listener's progress display, and loginWait chooses between a
	 * WaitTime pause and an immediate post. The start time is taken first so the later delay can
	 * subtract the time spent on the network.
	 */
	protected final void launchGuide(final boolean syncProgress, final boolean loginWait) {
		final long current = System.currentTimeMillis();

		UserEntity user = EPContext.instance().getUser();
		if (user == null) {
			// No cached user: go straight to login, after WaitTime if loginWait is set.
			EPExecutors.postUIDelayed(() -> NextWriter.with(mActivity, true).toClass(LoginActivity.class).next(), loginWait ? WaitTime : 0);
		} else {
			EPSyncListener listener = new EPSyncListener(mActivity) {
				@Override
				public void onError(TransferObject transfer) {
					// A sync failure closes the progress and falls back to the login screen.
					dismiss();
					NextWriter.with(BaseActivity.this.mActivity, true).toClass(LoginActivity.class).next();
				}
			};
			listener.enableProgress(syncProgress);

			// A user without a positive store id has its bind or init status queried. Otherwise
			// the latest user info is fetched and the app goes to the main screen.
			if (user.getStoreId() <= 0) {
				EPApiBinding.queryUserStatus()
						.setTaskListener(listener)
						.setDataCallback(status -> {
							// Tops the pause up to WaitTime in total. A reply after 800 ms waits
							// 1700 ms more; one after 3000 ms gives max(1, -500) = 1 ms.
							long delayed = Math.max(1, WaitTime - (System.currentTimeMillis() - current));
							EPExecutors.postUIDelayed(() -> {
								if ("0".equals(status)) { // 0 - 未绑定店铺
									NextWriter.with(mActivity, true).toClass(BindStoreActivity.class).next();
								} else if ("1".equals(status)) { // 1 - 未初始化
									NextWriter.with(mActivity, true).toClass(InitStoreActivity.class).next();
								} else if ("2".equals(status)) { // 2 - 已初始化
									NextWriter.with(mActivity, true).toClass(MainActivity.class).next();
								}
							}, loginWait ? delayed : 0);
						})
						.execute();
			} else {
				EPApiCommon.queryUserNewInfo()
						.setTaskListener(listener)
						.setDataCallback(respUserLatestInfo -> {
							LoggerUtil.d("同步信息成功");

							// Same top-up to WaitTime as in the status branch.
							long delayed = Math.max(1, WaitTime - (System.currentTimeMillis() - current));
							EPExecutors.postUIDelayed(() -> {
								NextWriter.with(BaseActivity.this.mActivity, true).toClass(MainActivity.class).next();
							}, loginWait ? delayed : 0);
						})
						.execute();
			}
		}
	}

}
