/*
 * Base for response filters: it holds the request, response and UI handler that a subclass
 * attaches before running its own logic, and forwards messages to that handler. The send methods
 * do nothing until a handler is attached, so a filter used before attachUiHandler stays silent
 * instead of failing.
 */
package org.zw.android.framework.http;

public abstract class BaseFilter implements FilterResponse {

    private HttpRequest mRequset;
    private ResponseBean mHttpBean;
    private HttpUIHandler mHandler;

    public BaseFilter() {

    }

    protected final void attachObject(HttpRequest request, ResponseBean bean) {
        mRequset = request;
        mHttpBean = bean;
    }

    /**
     * Package-private, so only classes in this package can set the handler.
     */
    void attachUiHandler(HttpUIHandler handler) {
        mHandler = handler;
    }

    public final HttpRequest getRequset() {
        return mRequset;
    }

    public final ResponseBean getResponseBean() {
        return mHttpBean;
    }

    public HttpUIHandler getHandler() {
        return mHandler;
    }

    public void sendMessage(int what) {
        if (mHandler != null) {
            mHandler.sendMessage(what);
        }
    }

    public void sendMessage(int what, Object obj) {
        if (mHandler != null) {
            mHandler.sendMessage(what, obj);
        }
    }

    public void sendMessage(int what, int arg1, int arg2) {
        if (mHandler != null) {
            mHandler.sendMessage(what, arg1, arg2);
        }
    }

    public void sendErrorMessage(Object msg) {
        if (mHandler != null) {
            mHandler.sendErrorMessage(msg);
        }
    }

    public boolean onStart() {
        return true;
    }
}
