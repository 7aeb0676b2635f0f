/*
 * Routes HTTP follow-up messages on the UI side. sendNormalFilterFailed and sendParserFilterFailed
 * post a message that carries the data under one of two filter-failure codes. notifyUI is final,
 * so subclasses cannot change the dispatch: it sends those two codes to their own callbacks and
 * every other code to notifyHttpUI.
 */
package org.zw.android.framework.http;

import android.content.Context;
import android.os.Message;

import org.zw.android.framework.async.AsyncTaskHandler;

/**
 * 功能：http的后续处理
 */
public abstract class HttpUIHandler extends AsyncTaskHandler{


    public static final int MSG_NORMAL_FILTER_FAILED = 1044485;
    public static final int MSG_PARSER_FILTER_FAILED = 1044486;



    public HttpUIHandler(Context context) {
        super(context);
    }


    protected abstract void notifyNormalFilterFailed(Message msg);

    protected abstract void notifyParserFilterFailed(Message msg);

    protected abstract void notifyHttpUI(Message msg);

    @Override
    protected final void notifyUI(Message msg) {
        if(msg.what==MSG_NORMAL_FILTER_FAILED){
            notifyNormalFilterFailed(msg);
        }else if(msg.what==MSG_PARSER_FILTER_FAILED){
            notifyParserFilterFailed(msg);
        }else{
            // Any code other than the two filter failures ends up here, so a subclass that adds
            // its own codes must handle them in notifyHttpUI.
            notifyHttpUI(msg);
        }
    }

    public void sendNormalFilterFailed(Object data){
        obtainMessage(MSG_NORMAL_FILTER_FAILED,data).sendToTarget();
    }

    public void sendParserFilterFailed(Object data){
        obtainMessage(MSG_PARSER_FILTER_FAILED,data).sendToTarget();
    }

}
