/*
 * Extends AppApplication and adds nothing beyond calling its onCreate.
 */
package org.zalvoria.lib;

import org.zw.android.framework.app.AppApplication;

public class NsApplication extends AppApplication {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
