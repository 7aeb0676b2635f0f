/*
 * Starts a customer lookup by phone once the typed text reaches 11 characters and passes the
 * RespCustomerInfo, or null on error, to the subclass through queryComplete. The shared listener
 * has enableProgress(false) applied. mQuerying stops requests from overlapping and is reset in
 * onCompleted, and mPhone holds the last number sent.
 */
package com.easy.pony.ui.common;

import android.content.Context;

import com.easy.pony.api.EPApiCommon;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.model.resp.RespCustomerInfo;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.lib.rxjava.TransferObject;

public abstract class OnQueryCustomerByPhone extends OnQueryBase{

    private EPSyncListener mListener;

    private String mPhone;

    private boolean mNeedQuery, mQuerying;

    public OnQueryCustomerByPhone(Context context) {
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
        this.mListener.enableProgress(false);
        setNeedQuery(true);
    }

    public void setNeedQuery(boolean needQuery) {
        this.mNeedQuery = needQuery;
    }

    @Override
    public void onQuery(String kw) {
        // only query once a full 11-digit phone number is entered
        if (kw.length() < 11) return;
        // There is no upper bound on the length, so a 12-character entry also triggers a lookup.
        if (!mNeedQuery) return;
        if (mQuerying) return;
        // Retyping the number that was just looked up sends no new request.
        if (kw.equals(this.mPhone)) return;
        mPhone = kw; mQuerying = true;
        EPApiCommon.queryCustomerByPhone(kw).setTaskListener(mListener).setDataCallback((DataCallback<RespCustomerInfo>) info -> queryComplete(info)).execute();
    }

    public abstract void queryComplete(RespCustomerInfo info);
}
