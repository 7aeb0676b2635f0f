/*
 * Watches the typed plate text and, once it is 7 or 8 characters long, asks EPApiOrder for the
 * matching car record, then hands it to the subclass through queryComplete. The shared listener
 * and the mQuerying flag let only one request run at a time. The flag is cleared on completion, on
 * error and in the data callback, and an error reports null to the subclass.
 */
package com.easy.pony.ui.common;

import android.content.Context;

import com.easy.pony.api.EPApiOrder;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.model.resp.RespCarRecord;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.lib.rxjava.TransferObject;

public abstract class OnQueryCarByCp extends OnQueryBase{

    private EPSyncListener mListener;

    private String mCp;

    /**
     * mNeedQuery lets the caller turn lookups off; mQuerying blocks a second request while one is
     * still running.
     */
    private boolean mNeedQuery, mQuerying;

    public OnQueryCarByCp(Context context) {
        this.mListener = new EPSyncListener(context) {

            @Override
            public void onCompleted() {
                super.onCompleted();
                mQuerying = false;
            }

            @Override
            public void onError(TransferObject object) {
                mQuerying = false;
                queryComplete(null);
            }
        };
        setNeedQuery(true);
    }

    public void setNeedQuery(boolean needQuery) {
        this.mNeedQuery = needQuery;
    }

    @Override
    public void onQuery(String kw) {
        // licence plate numbers have 7 or 8 characters
        if (kw.length() < 7) return;
        if (kw.length() > 8) return;
        if (!mNeedQuery) return;
        if (mQuerying) return;
        // mCp is stored before the request is sent, so the same plate is not queried again, even
        // after a failed request, until the text changes.
        if (kw.equals(this.mCp)) return;
        mCp = kw; mQuerying = true;
        EPApiOrder.queryCarByCp(kw).setTaskListener(mListener).setDataCallback((DataCallback<RespCarRecord>) record -> {
            mQuerying = false;
            // A record with no car info is dropped and queryComplete is not called for it.
            if (record != null && record.getCarInfoResDto() != null) {
                queryComplete(record);
            }
        }).execute();
    }

    public abstract void queryComplete(RespCarRecord record);
}
