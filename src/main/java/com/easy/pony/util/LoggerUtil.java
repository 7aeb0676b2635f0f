/*
 * Writes debug and error messages to the Android log under the fixed tag "EPony"; init does
 * nothing.
 */
package com.easy.pony.util;

import android.content.Context;
import android.util.Log;

public class LoggerUtil {

    public static void d(String msg) {
        Log.d("EPony", msg);
    }

    public static void e(String msg) {
        Log.e("EPony", msg);
    }

    public static void init(Context ctx) {
    }

}
