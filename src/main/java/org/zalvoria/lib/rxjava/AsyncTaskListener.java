package org.zalvoria.lib.rxjava;

/**
 * These methods are called on the Android main thread. onError(TransferObject) receives results
 * whose code is not SUCCEED.
 */
public interface AsyncTaskListener {
	public void onStart();
	public void onError(Throwable e);
	public void onError(TransferObject mRep);
	public void onCompleted();
}
