/*
 * Passes a downloaded response body to a subclass's callback and returns what the callback
 * returns. download first attaches the handler, request and response, then hands callback the
 * response's stream, or null when there is no response. doFilter always passes. Progress is
 * forwarded only when the attached handler is a download handler.
 */
package org.zw.android.framework.http;

import java.io.InputStream;

public abstract class DownloadCallback extends BaseFilter {

    @Override
    public final boolean doFilter(HttpRequest request, ResponseBean httpBean,
            HttpUIHandler handler) {
        return true;
    }

    public final String getUrl() {
        return getRequset() != null ? getRequset().getUrl() : null;
    }

    public final long getLength() {
        return getResponseBean() != null ? getResponseBean().getLength() : 0;
    }

    /**
     * The attach steps must come first, because getUrl, getLength and sendDownloadProgress inside
     * callback read the values set here.
     */
    protected final Object download(HttpRequest request, ResponseBean httpBean,
            HttpUIHandler handler) {
        attachUiHandler(handler);
        attachObject(request, httpBean);
        return callback(httpBean != null ? httpBean.getInputStream() : null);
    }

    public abstract Object callback(InputStream is);

    public final void sendDownloadProgress(long length, int totalSize) {
        HttpUIHandler handler = getHandler();
        if (handler instanceof HttpUIHandlerDownload) {
            ((HttpUIHandlerDownload) handler).sendDownloadProgress(getRequset(), length, totalSize);
        }
    }

    public HttpUIHandlerDownload getDownloadHandler() {
        HttpUIHandler handler = getHandler();
        if (handler instanceof HttpUIHandlerDownload) {
            return (HttpUIHandlerDownload) handler;
        }
        return null;
    }

}
