package org.zw.android.framework.http;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.zw.android.framework.util.StringUtils;

/**
 * Mutable description of a single call. Filtering is on from construction.
 */
public class HttpRequest {

    private String mUrl;
    private boolean mHasFilter;
    /**
     * -1 means unset. Only values above zero are applied when the request is executed.
     */
    private int mConnectTimeout = -1;
    private int mReadTimeout = -1;

    /**
     * Each key appears once per map, and re-adding a key replaces its value. Being HashMaps, they
     * are sent in hash order, not insertion order.
     */
    private final Map<String, String> headerParamter = new HashMap<String, String>();
    private final Map<String, String> mParamter = new HashMap<String, String>();
    private final Map<String, File> mFileParamter = new HashMap<String, File>();

    public HttpRequest(String url) {
        mUrl = url;
        // New requests go through the normal filters unless doFilter(false) is called.
        doFilter(true);
    }

    /**
     * Sets the connect timeout in milliseconds. Values of zero or less leave
     * the client default in place.
     * 
     * @param timeoutMillis
     *        the connect timeout value in milliseconds
     */
    public final void setConnectTimeout(int timeoutMillis) {
        mConnectTimeout = timeoutMillis;
    }

    /**
     * Sets the read timeout in milliseconds. Values of zero or less leave the
     * client default in place.
     * 
     * @param timeoutMillis
     *        the read timeout value in milliseconds
     */
    public final void setReadTimeout(int timeoutMillis) {
        mReadTimeout = timeoutMillis;
    }

    /**
     * Returns the connect timeout in milliseconds, -1 if not set.
     */
    public final int getConnectTimeout() {
        return mConnectTimeout;
    }

    /**
     * Returns the read timeout in milliseconds, -1 if not set.
     */
    public final int getReadTimeout() {
        return mReadTimeout;
    }

    public final void setUrl(String url) {
        mUrl = url;
    }

    public final String getUrl() {
        return mUrl;
    }

    public void doFilter(boolean mark) {
        mHasFilter = mark;
    }

    public boolean isFilter() {
        return mHasFilter;
    }

    /**
     * Empty keys and null values are ignored, so these adders never store a null value.
     */
    public void addHeaderParameter(String key, String value) {
        if (StringUtils.isEmpty(key) || value == null) {
            return;
        }
        headerParamter.put(key, value);
    }

    public void addParameter(String key, String value) {
        if (StringUtils.isEmpty(key) || value == null) {
            return;
        }
        mParamter.put(key, value);
    }

    public void addFile(String key, File file) {
        if (StringUtils.isEmpty(key) || file == null) {
            return;
        }
        mFileParamter.put(key, file);
    }

    /**
     * The live map is returned, so changes made through it affect the request.
     */
    public Map<String, String> getHeaderParameter() {
        return headerParamter;
    }

    public Map<String, String> getParameter() {
        return mParamter;
    }

    public Map<String, File> getFileParameter() {
        return mFileParamter;
    }

    /**
     * Prints one key=value per line, with file entries shown as absolute paths.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("url=").append(mUrl).append("\n");
        for (String key : headerParamter.keySet()) {
            builder.append(key).append("=").append(headerParamter.get(key)).append("\n");
        }
        for (String key : mParamter.keySet()) {
            builder.append(key).append("=").append(mParamter.get(key)).append("\n");
        }
        for (String key : mFileParamter.keySet()) {
            builder.append(key).append("=").append(mFileParamter.get(key).getAbsolutePath())
                    .append("\n");
        }
        return builder.toString();
    }

}
