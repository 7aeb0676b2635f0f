package org.zw.android.framework.http;

/**
 * Filters are registered process-wide in HttpFactory and run against each response.
 */
public interface FilterResponse {

    /**
     * filter http response
     * 
     * @param bean
     * @return if return false is failure
     */
    public boolean doFilter(HttpRequest request, ResponseBean bean, HttpUIHandler handler);

}
