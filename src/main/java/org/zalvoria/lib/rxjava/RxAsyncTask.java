/*
 * Holds the processors, callback and listener for one background job. Setters chain, and execute()
 * hands the task to ObservableFactory, which reads these fields on worker and main threads.
 */
package org.zalvoria.lib.rxjava;

public class RxAsyncTask {
	private DataProcessor dataProcessor;
	private DataProcessor cacheProcessor;
	private DataCallback dataCallback;
	private AsyncTaskListener taskListener;

	public DataProcessor getDataProcessor() {
		return dataProcessor;
	}

	public DataProcessor getCacheProcessor() {
		return cacheProcessor;
	}

	public RxAsyncTask setCacheProcessor(DataProcessor val) {
		this.cacheProcessor = val;
		return this;
	}

	public RxAsyncTask setDataProcessor(DataProcessor val) {
		this.dataProcessor = val;
		return this;
	}

	public DataCallback getDataCallback() {
		return dataCallback;
	}

	public RxAsyncTask setDataCallback(DataCallback dataCallback) {
		this.dataCallback = dataCallback;
		return this;
	}

	public AsyncTaskListener getTaskListener() {
		return taskListener;
	}

	public RxAsyncTask setTaskListener(AsyncTaskListener val) {
		this.taskListener = val;
		return this;
	}

	/**
	 * Returns at once; the work and the callbacks happen asynchronously.
	 */
	public void execute() {
		ObservableFactory.executeAsyncTask(this);
	}

	/**
	 * Instances come only from builder().
	 */
	private RxAsyncTask() {
	}

	public static RxAsyncTask builder() {
		return new RxAsyncTask();
	}
}
