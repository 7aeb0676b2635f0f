/*
 * Sends one EPApiOrder.queryCarByCp request for each new 7 or 8 character text and passes the
 * returned record, unfiltered, to queryComplete. On error it passes null instead. mQuerying stops
 * requests from overlapping and is cleared by the listener's onCompleted. mVin remembers the last
 * value sent.
 */
package com.easy.pony.ui.common;

import android.content.Context;

import com.easy.pony.api.EPApiOrder;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.model.resp.RespCarRecord;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.lib.rxjava.TransferObject;

public abstract class OnQueryCarByVin extends OnQueryBase{

    private EPSyncListener mListener;

    private String mVin;

    private boolean mNeedQuery, mQuerying;

    public OnQueryCarByVin(Context context) {
        this.mListener = new EPSyncListener(context) {

            @Override
            public void onCompleted() {
                super.onCompleted();
                mQuerying = false;
            }

            @Override
            public void onError(TransferObject object) {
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
        if (kw.length() < 7) return;
        if (kw.length() > 8) return;
        if (mQuerying) return;
        // mVin is stored before the request goes out, so repeating the same text sends no new
        // request, even if the earlier one failed.
        if (kw.equals(this.mVin)) return;
        mVin = kw; mQuerying = true;
        EPApiOrder.queryCarByCp(kw).setTaskListener(mListener).setDataCallback((DataCallback<RespCarRecord>) record -> queryComplete(record)).execute();
    }

    public abstract void queryComplete(RespCarRecord record);

}
