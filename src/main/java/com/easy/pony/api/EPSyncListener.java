/*
 * Shows a non-cancelable progress dialog while a request runs and dismisses it on completion or
 * error, passing TransferObject errors on to the parent listener.
 */
package com.easy.pony.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import org.zalvoria.lib.rxjava.TransferObject;

public class EPSyncListener extends EPErrorListener {

    private String mProgressTxt;
    private boolean mShow;
    private ProgressDialog mDialog;

    /**
     * Without a context or text, the dialog stays off.
     */
    public EPSyncListener() {
        this(null, null);
    }

    public EPSyncListener(Context context) {
        this(context, "加载中...");
    }

    public EPSyncListener(Context context, String progressTxt) {
        super(context);
        mProgressTxt = progressTxt;
        // Computed only here; setProgressText later does not turn showing on, so use
        // enableProgress for that.
        mShow = mProgressTxt != null && !mProgressTxt.isEmpty();
    }

    public static EPSyncListener create(Context context) {
        return new EPSyncListener(context);
    }

    public static EPSyncListener create(Context context, String txt) {
        return new EPSyncListener(context, txt);
    }

    public EPSyncListener setProgressText(String mProgressTxt) {
        this.mProgressTxt = mProgressTxt;
        return this;
    }

    public EPSyncListener enableProgress(boolean enable) {
        mShow = enable;
        return this;
    }

    @Override
    public void onStart() {
        show();
    }

    @Override
    public void onCompleted() {
        dismiss();
    }

    @Override
    public void onError(Throwable e) {
        // Unlike the TransferObject overload, this skips the parent handler.
        dismiss();
    }

    @Override
    public void onError(TransferObject obj) {
        dismiss();
        super.onError(obj);
    }

    public EPSyncListener show() {
        try {
            // Other context types skip the dialog.
            if (mShow && context instanceof Activity) {
                // The arguments make the dialog indeterminate and non-cancelable.
                if (mProgressTxt != null)
                    mDialog = ProgressDialog.show(context, null, mProgressTxt, true, false);
            }
        } catch (Exception e) {
        }

        return this;
    }

    public final void dismiss() {
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            // Cleared so a second dismiss does nothing.
            mDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
