/*
 * Registers each instance with NsActivityManager on create and removes it on destroy, so the
 * tracked screens can be closed together when EPApplication.login calls finishAllActivity.
 */
package com.easy.pony.component;

import android.os.Bundle;

import org.zalvoria.util.NsActivityManager;

public class BaseStackActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		NsActivityManager.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		NsActivityManager.finishActivity(this);
	}
}
