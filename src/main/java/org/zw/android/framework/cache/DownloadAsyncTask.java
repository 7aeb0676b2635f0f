/*
 * Base for image download tasks on Android's AsyncTask, with a shared fixed pool of two threads to
 * run them on.
 */
package org.zw.android.framework.cache;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 图片下载任务：系统AsyncTask，另带一个两线程的执行器
 */
public abstract class DownloadAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	public static final Executor DUAL_THREAD_EXECUTOR = Executors.newFixedThreadPool(2);
}
