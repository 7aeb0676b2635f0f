/*
 * Turns a failure response into an exception for a subclass and returns doException's answer.
 * doFilter attaches the context, then wraps the response text in an Exception, or passes null when
 * there is no text.
 */
package org.zw.android.framework.http;

public abstract class FilterException extends BaseFilter implements FilterResponse {

    public FilterException() {

    }

    @Override
    public boolean doFilter(HttpRequest request, ResponseBean httpBean, HttpUIHandler handler) {
        attachUiHandler(handler);
        attachObject(request, httpBean);
        Exception exception = null;
        if (httpBean != null && httpBean.getResponse() != null) {
            exception = new Exception(httpBean.getResponse());
        }
        return doException(exception);
    }

    public abstract boolean doException(Exception exception);

}
