/*
 * Holds three process-wide targets for Runnables: a main-thread Handler, a pool of five threads,
 * and a single thread that runs tasks one at a time in submission order. init must run first.
 * Before it, and for a null Runnable, each post method silently does nothing.
 */
package com.easy.pony.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EPExecutors {
    private static Handler mMainHandler;
    private static ExecutorService mExecutors;
    private static ExecutorService mSingleExecutors;

    public static void init(Context context) {
        mMainHandler = new Handler(Looper.getMainLooper());
        mExecutors = Executors.newFixedThreadPool(5);
        mSingleExecutors = Executors.newSingleThreadExecutor();
    }

    public static void postUI(Runnable run) {
        if (mMainHandler != null && run != null) {
            mMainHandler.post(run);
        }
    }

    /**
     * The delay counts from this call, and the task runs on the main thread.
     */
    public static void postUIDelayed(Runnable run, long delayMillis) {
        if (mMainHandler != null && run != null) {
            mMainHandler.postDelayed(run, delayMillis);
        }
    }

    public static void postIO(Runnable run) {
        if (mExecutors != null && run != null) {
            mExecutors.execute(run);
        }
    }

    public static void postSingleIO(Runnable run) {
        if (mSingleExecutors != null && run != null) {
            mSingleExecutors.execute(run);
        }
    }
}
