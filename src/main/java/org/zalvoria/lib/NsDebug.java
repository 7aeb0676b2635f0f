package org.zalvoria.lib;

import android.util.Log;

/**
 * app包调试信息接口类
 */
public class NsDebug {

    /**
     * All four helpers log only when NsConfig.DEBUG is set, and prefix the tag with "Zalvoria->" so
     * the app's logs can be filtered together.
     */
    public static void d(String tag, String msg) {
        if (NsConfig.DEBUG) {
            Log.d("Zalvoria->" + tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (NsConfig.DEBUG) {
            Log.e("Zalvoria->" + tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (NsConfig.DEBUG) {
            Log.i("Zalvoria->" + tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (NsConfig.DEBUG) {
            Log.w("Zalvoria->" + tag, msg);
        }
    }

}
