/*
 * Shows short toasts from any thread, posting to the UI thread with the context stored by init,
 * which must run first.
 */
package com.easy.pony.util;

import android.content.Context;
import android.widget.Toast;

import com.easy.pony.component.EPExecutors;

public class ToastUtil {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    public static void showText(String showText) {
        // Posting through EPExecutors.postUI lets background threads call this method as well.
        EPExecutors.postUI(() -> {
            Toast.makeText(mContext, showText, Toast.LENGTH_SHORT).show();
        });
    }

}
