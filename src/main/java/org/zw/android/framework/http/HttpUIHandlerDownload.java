/*
 * Adapts the HTTP handler to downloads. sendDownloadFinish and sendDownloadProgress post messages
 * under two more codes, and the final notifyHttpUI unpacks them into notifyDownloadFinish or
 * notifyDownloadProgress. The filter-failure, error and cancel callbacks have empty bodies, so a
 * subclass only has to implement the two download callbacks.
 */
package org.zw.android.framework.http;

import android.content.Context;
import android.os.Message;

/**
 * 功能：下载通知
 */
public abstract class HttpUIHandlerDownload extends HttpUIHandler{

    public static final int MSG_DOWNLOAD_FILE_CALLBACK = 1044487;
    public static final int MSG_DOWNLOAD_PROCESSING = 1044488;


    public HttpUIHandlerDownload() {
        super(null);
    }

    public HttpUIHandlerDownload(Context context) {
        super(context);
    }

    public void sendDownloadFinish(Object data){
        obtainMessage(MSG_DOWNLOAD_FILE_CALLBACK,data).sendToTarget();
    }

    // the loaded count is narrowed to int to fit into the message's arg1
    public void sendDownloadProgress(Object data,long loaded,int total){
        // The data goes in obj, loaded in arg1 and total in arg2, which are the slots notifyHttpUI
        // reads back in that order.
        obtainMessage(MSG_DOWNLOAD_PROCESSING,(int)loaded,total,data).sendToTarget();
    }

    protected abstract void notifyDownloadFinish(Message message);

    protected abstract void notifyDownloadProgress(Object data, int downloaded, int total);

    @Override
    protected final void notifyHttpUI(Message message) {
        if(message.what == MSG_DOWNLOAD_FILE_CALLBACK){
            notifyDownloadFinish(message);
        }
        // A code that matches neither download code fails both checks and is dropped without any
        // callback.
        if(message.what == MSG_DOWNLOAD_PROCESSING){
            notifyDownloadProgress(message.obj,message.arg1,message.arg2);
        }
    }

    @Override
    protected void notifyNormalFilterFailed(Message msg) {}

    @Override
    protected void notifyParserFilterFailed(Message msg) {}

    @Override
    protected void notifyError(Message msg) {}

    @Override
    protected void notifyCancel(Message msg) {}

}
