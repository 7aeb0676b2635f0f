/*
 * Runs each task on one of four shared pool threads and reports its stages to the task's handler:
 * a false onStart sends MSG_CANCEL and stops; otherwise MSG_START, then onProcessing, then
 * MSG_FINISH with the result. Anything thrown is logged and sent as an error message. A null
 * handler lets the task run with no reports.
 */
package org.zw.android.framework.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.zw.android.framework.log.Debug;

/**
 * 异步任务执行器：进程内共享的线程池
 */
public final class AsyncTaskExecutor {
	private AsyncTaskExecutor() {
	}

	private static final ExecutorService mExecutor = Executors.newFixedThreadPool(4);

	public static void execute(final AsyncTaskRunnable runnable) {
		if (runnable == null) {
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				AsyncTaskHandler handler = runnable.getHandler();
				try {
					if (!runnable.onStart()) {
						if (handler != null) {
							handler.sendMessage(AsyncTaskHandler.MSG_CANCEL);
						}
						return;
					}
					if (handler != null) {
						handler.sendMessage(AsyncTaskHandler.MSG_START);
					}
					Object result = runnable.onProcessing();
					// A null result sends no finish message, so the handler hears START and
					// nothing more.
					if (handler != null && result != null) {
						handler.sendMessage(AsyncTaskHandler.MSG_FINISH, result);
					}
				} catch (Throwable e) {
					// Catching Throwable sends Errors as well as exceptions to notifyError, with
					// the throwable as obj.
					Debug.e("AsyncTaskExecutor", "task failed: " + e);
					if (handler != null) {
						handler.sendErrorMessage(e);
					}
				}
			}
		});
	}
}
