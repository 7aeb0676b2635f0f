package com.tencent.bugly;

import android.content.Context;

/**
 * Stand-in for Tencent Bugly's entry point (crash reporting and upgrade checks through Tencent's servers, which
 * can't be reached here): init only records its settings, and nothing is reported.
 */
public class Bugly {

    public static String appId;
    public static boolean debug;

    public static void init(Context context, String appId, boolean debug) {
        Bugly.appId = appId;
        Bugly.debug = debug;
    }
}
