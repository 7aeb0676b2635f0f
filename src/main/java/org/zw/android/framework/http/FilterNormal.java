/*
 * Checks a response with the subclass's filter after attaching context. It is synchronized so
 * concurrent calls on one instance cannot swap its attached request and response mid-check.
 */
package org.zw.android.framework.http;

public abstract class FilterNormal extends BaseFilter implements FilterResponse {

    public FilterNormal() {

    }

    @Override
    public final synchronized boolean doFilter(HttpRequest request, ResponseBean httpBean, HttpUIHandler handler) {
        attachUiHandler(handler);
        attachObject(request, httpBean);
        return filter(httpBean);
    }

    public abstract boolean filter(ResponseBean httpBean);

}
