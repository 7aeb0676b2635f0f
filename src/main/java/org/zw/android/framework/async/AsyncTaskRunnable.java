package org.zw.android.framework.async;

/**
 * One unit of background work for AsyncTaskExecutor. The handler, when given, is told of the
 * start, the result and errors.
 */
public abstract class AsyncTaskRunnable {

	private final AsyncTaskHandler mHandler;

	public AsyncTaskRunnable() {
		this(null);
	}

	public AsyncTaskRunnable(AsyncTaskHandler handler) {
		mHandler = handler;
	}

	public AsyncTaskHandler getHandler() {
		return mHandler;
	}

	/**
	 * Sends the exception to the handler's error callback; dropped without a handler.
	 */
	protected void notifyException(Exception e) {
		if (mHandler != null) {
			mHandler.sendErrorMessage(e);
		}
	}

	/**
	 * Runs on the worker thread before onProcessing; false cancels the task.
	 */
	public boolean onStart() {
		return true;
	}

	/**
	 * Runs on the worker thread; a non-null result is sent to the handler.
	 */
	public abstract Object onProcessing();
}
