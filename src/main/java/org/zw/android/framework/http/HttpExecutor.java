/*
 * Transport contract: one method per HTTP verb plus a streaming download, each turning an
 * HttpRequest into a ResponseBean and free to throw on network failure.
 */
package org.zw.android.framework.http;

public interface HttpExecutor {

    public ResponseBean downloadFile(HttpRequest request) throws Exception;

    public ResponseBean doGet(HttpRequest request) throws Exception;

    public ResponseBean doPost(HttpRequest request) throws Exception;

    public ResponseBean doPut(HttpRequest request) throws Exception;

    public ResponseBean doDelete(HttpRequest request) throws Exception;

}
