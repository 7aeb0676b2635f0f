/*
 * Sends debug, error, warning and info messages to android.util.Log with a fixed prefix, and drops
 * all of them when the shared flag is false.
 */
package org.zw.android.framework.log;

import android.util.Log;

public final class Debug {
	/**
	 * Public and mutable, so any caller can silence all four methods at runtime.
	 */
	public static boolean debug = true;

	public static void d(String tag, String msg) {
		if (debug) {
			Log.d(tag, "framework >> " + msg);
		}
	}

	public static void e(String tag, String msg) {
		if (debug) {
			Log.e(tag, "framework >> " + msg);
		}
	}

	public static void w(String tag, String msg) {
		if (debug) {
			Log.w(tag, "framework >> " + msg);
		}
	}

	public static void i(String tag, String msg) {
		if (debug) {
			Log.i(tag, "framework >> " + msg);
		}
	}

	static final int TAG_SIZE = 30;
}
