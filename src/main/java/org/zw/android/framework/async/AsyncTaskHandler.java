/*
 * Handles a task's progress messages on the main looper, so subclasses may touch views in their
 * callbacks, while the send helpers can be called from any thread. Besides errors and cancels,
 * MSG_START, MSG_FINISH and any other code reach notifyUI, where subclasses tell them apart by
 * msg.what.
 */
package org.zw.android.framework.async;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 异步任务的界面通知：消息在主线程处理。错误与取消各有回调，其余消息交给notifyUI。
 */
public abstract class AsyncTaskHandler extends Handler {

	public static final int MSG_START = 1044481;
	public static final int MSG_FINISH = 1044482;
	public static final int MSG_CANCEL = 1044483;
	public static final int MSG_ERROR = 1044484;

	protected final Context mContext;

	public AsyncTaskHandler(Context context) {
		// Bound to the main looper whatever thread builds it, so messages always arrive on the UI
		// thread.
		super(Looper.getMainLooper());
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_ERROR) {
			notifyError(msg);
		} else if (msg.what == MSG_CANCEL) {
			notifyCancel(msg);
		} else {
			notifyUI(msg);
		}
	}

	public void sendMessage(int what) {
		obtainMessage(what).sendToTarget();
	}

	public void sendMessage(int what, Object obj) {
		obtainMessage(what, obj).sendToTarget();
	}

	public void sendMessage(int what, int arg1, int arg2) {
		obtainMessage(what, arg1, arg2).sendToTarget();
	}

	public void sendErrorMessage(Object obj) {
		// obj carries the failure, e.g. the Throwable AsyncTaskExecutor caught.
		obtainMessage(MSG_ERROR, obj).sendToTarget();
	}

	protected abstract void notifyUI(Message msg);

	protected abstract void notifyError(Message msg);

	protected abstract void notifyCancel(Message msg);
}
