/*
 * Turns a filter step into a wrapping call: doFilter attaches the request and bean, then passes
 * wrapper the bean's response text, or null when there is no bean, and always returns true.
 */
package org.zw.android.framework.http;

/**
 * 响应包装器
 */
public abstract class HttpWrapper extends BaseFilter implements FilterResponse {

    @Override
    public final boolean doFilter(HttpRequest httpRequest, ResponseBean responseBean, HttpUIHandler httpUiHandler) {
        attachObject(httpRequest, responseBean);
        wrapper(responseBean != null ? responseBean.getResponse() : null);
        return true;
    }

    public abstract Object wrapper(String response);

    public abstract void onError(String error);

}
