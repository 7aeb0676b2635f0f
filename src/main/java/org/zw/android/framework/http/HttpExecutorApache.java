/*
 * Sends requests with the Apache HttpClient. Each public method builds a method-specific request
 * and copies headers from the request's header map. GET and DELETE put parameters in the URL
 * query. POST and PUT put them in a form-encoded body, or a multipart body when files are
 * attached. Every path ends in doExecute, which creates a new client per call with the request's
 * timeouts. It fills a ResponseBean with either the body text or, for downloads, the open content
 * stream and its length.
 */
package org.zw.android.framework.http;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.zw.android.framework.http.ResponseBean.Status;
import org.zw.android.framework.util.StringUtils;

public class HttpExecutorApache implements HttpExecutor {

    /**
     * Chooses how doExecute reads a 200 body: TEXT reads it fully into a string, and STREAM leaves
     * it open for the caller to consume.
     */
    private enum ResponseType {
        TEXT, STREAM
    }

    @Override
    public ResponseBean downloadFile(HttpRequest request) throws Exception {
        // Downloads reuse the GET path, so query parameters and headers apply the same way; only
        // the body handling differs.
        return doGet(request, ResponseType.STREAM);
    }

    @Override
    public ResponseBean doGet(HttpRequest request)
            throws IOException, ClientProtocolException, ParseException {
        return doGet(request, ResponseType.TEXT);
    }

    private final ResponseBean doGet(HttpRequest request, ResponseType type)
            throws IOException, ClientProtocolException, ParseException {
        if (request == null) {
            ResponseBean response = new ResponseBean();
            response.setStatus(Status.FAILED);
            response.setResponse("jdoe >> http request is null");
            return null;
        }
        // Parameters go into the query URL-encoded as UTF-8, in HashMap iteration order. For
        // example, {a=1, b=2} on "/p" gives "/p?a=1&b=2" or "/p?b=2&a=1".
        Map<String, String> params = request.getParameter();
        StringBuilder sb = new StringBuilder();
        // offset counts the pairs already appended, so the separator goes before every pair except
        // the first.
        int offset = 0;
        for (String key : params.keySet()) {
            if (offset > 0) {
                sb.append("&");
            }
            sb.append(URLEncoder.encode(key, "UTF-8")).append("=")
                    .append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
            offset++;
        }
        String url = request.getUrl();
        HttpGet httpGet = null;
        // With no parameters the URL is used unchanged.
        if (!StringUtils.isEmpty(sb.toString())) {
            // A URL that already carries a query gets the new pairs after '&', so "/p?x=9" plus
            // a=1 becomes "/p?x=9&a=1".
            if (url.indexOf("?") > 0) {
                url += "&" + sb.toString();
            } else {
                url += "?" + sb.toString();
            }
            httpGet = new HttpGet(url);
        } else {
            httpGet = new HttpGet(url);
        }
        Map<String, String> headerParams = request.getHeaderParameter();
        // setHeader replaces any header with the same name, so each key yields exactly one header.
        for (String key : headerParams.keySet()) {
            httpGet.setHeader(key, headerParams.get(key));
        }
        // Unset timeouts of -1 are passed through as-is; doExecute applies only positive values.
        return doExecute(httpGet, request.getConnectTimeout(), request.getReadTimeout(), type);
    }

    /**
     * all parameters are uses request body,if file upload
     */
    @Override
    public ResponseBean doPost(HttpRequest request) throws Exception {
        if (request == null) {
            ResponseBean response = new ResponseBean();
            response.setStatus(Status.FAILED);
            response.setResponse("jdoe >> http post request is null");
            return null;
        }
        // Unlike GET, the URL is used as given, and parameters go into the body below.
        HttpPost httpPost = new HttpPost(request.getUrl());
        Map<String, String> headerParams = request.getHeaderParameter();
        for (String key : headerParams.keySet()) {
            httpPost.setHeader(key, headerParams.get(key));
        }
        Map<String, String> stringParams = request.getParameter();
        Map<String, File> fileParams = request.getFileParameter();
        // Any attached file switches the body to multipart, with string fields as UTF-8 text parts
        // and files as file parts. Otherwise the string fields form a UTF-8
        // application/x-www-form-urlencoded body.
        if (fileParams != null && !fileParams.isEmpty()) {
            MultipartEntity parts = new MultipartEntity();
            if (stringParams != null) {
                for (String key : stringParams.keySet()) {
                    parts.addPart(key, new StringBody(String.valueOf(stringParams.get(key)),
                            Charset.forName("UTF-8")));
                }
            }
            if (fileParams != null) {
                for (String key : fileParams.keySet()) {
                    parts.addPart(key, new FileBody(fileParams.get(key)));
                }
            }
            httpPost.setEntity(parts);
        } else if (stringParams != null) {
            List<NameValuePair> nameValues = new LinkedList<NameValuePair>();
            for (String key : stringParams.keySet()) {
                nameValues.add(new BasicNameValuePair(key,
                        String.valueOf(stringParams.get(key))));
            }
            httpPost.setEntity(new UrlEncodedFormEntity(nameValues, HTTP.UTF_8));
        }
        return doExecute(httpPost, request.getConnectTimeout(), request.getReadTimeout(),
                ResponseType.TEXT);
    }

    /**
     * PUT builds its body exactly as doPost does; only the method object differs.
     */
    @Override
    public ResponseBean doPut(HttpRequest request) throws Exception {
        if (request == null) {
            ResponseBean response = new ResponseBean();
            response.setStatus(Status.FAILED);
            response.setResponse("jdoe >> http put request is null");
            return null;
        }
        Map<String, String> stringParams = request.getParameter();
        Map<String, File> fileParams = request.getFileParameter();
        HttpPut httpPut = new HttpPut(request.getUrl());
        Map<String, String> headerParams = request.getHeaderParameter();
        for (String key : headerParams.keySet()) {
            httpPut.setHeader(key, headerParams.get(key));
        }
        if (fileParams != null && !fileParams.isEmpty()) {
            MultipartEntity parts = new MultipartEntity();
            if (stringParams != null) {
                for (String key : stringParams.keySet()) {
                    parts.addPart(key, new StringBody(String.valueOf(stringParams.get(key)),
                            Charset.forName("UTF-8")));
                }
            }
            if (fileParams != null) {
                for (String key : fileParams.keySet()) {
                    parts.addPart(key, new FileBody(fileParams.get(key)));
                }
            }
            httpPut.setEntity(parts);
        } else if (stringParams != null) {
            List<NameValuePair> nameValues = new LinkedList<NameValuePair>();
            for (String key : stringParams.keySet()) {
                nameValues.add(new BasicNameValuePair(key,
                        String.valueOf(stringParams.get(key))));
            }
            httpPut.setEntity(new UrlEncodedFormEntity(nameValues, HTTP.UTF_8));
        }
        return doExecute(httpPut, request.getConnectTimeout(), request.getReadTimeout(),
                ResponseType.TEXT);
    }

    @Override
    public ResponseBean doDelete(HttpRequest request) throws Exception {
        if (request == null) {
            ResponseBean response = new ResponseBean();
            response.setStatus(Status.FAILED);
            response.setResponse("jdoe >> http put request is null");
            return null;
        }
        // Headers are set before the parameters change the target URI, and setURI replaces only
        // the target, so the headers stay in place.
        HttpDelete httpDelete = new HttpDelete(request.getUrl());
        Map<String, String> headerparams = request.getHeaderParameter();
        for (String key : headerparams.keySet()) {
            httpDelete.setHeader(key, headerparams.get(key));
        }
        // DELETE gets no body. Parameters are URL-encoded as UTF-8 and added to the URL query.
        Map<String, String> paramsMap = request.getParameter();
        StringBuilder query = new StringBuilder();
        // Here the separator test uses the builder's length instead of a counter; a=1 and b=2 give
        // "a=1&b=2".
        for (String key : paramsMap.keySet()) {
            if (query.length() > 0) {
                query.append("&");
            }
            query.append(URLEncoder.encode(key, "UTF-8")).append("=")
                    .append(URLEncoder.encode(String.valueOf(paramsMap.get(key)), "UTF-8"));
        }
        // URI.create throws IllegalArgumentException if the base URL is not a valid URI; the
        // appended pairs are already encoded.
        if (query.length() > 0) {
            String url = request.getUrl();
            httpDelete.setURI(URI.create(url + (url.indexOf("?") > 0 ? "&" : "?") + query));
        }
        return doExecute(httpDelete, request.getConnectTimeout(), request.getReadTimeout(),
                ResponseType.TEXT);
    }

    /**
     * Builds a fresh DefaultHttpClient for every call, so no connections or cookies carry over
     * between requests. An IOException from execute propagates to the caller. A non-200 status
     * does not throw and is reported through the bean instead.
     */
    private final ResponseBean doExecute(HttpUriRequest uriRequest, int connectTimeout,
            int readTimeout, ResponseType type)
                    throws IOException, ClientProtocolException, ParseException {
        ResponseBean resp = new ResponseBean();
        BasicHttpParams params = new BasicHttpParams();
        // Zero or negative timeouts leave the library default in place, which is how HttpRequest's
        // -1 means "not set".
        if (connectTimeout > 0) {
            HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
        }
        if (readTimeout > 0) {
            HttpConnectionParams.setSoTimeout(params, readTimeout);
        }
        HttpClient httpClient = new DefaultHttpClient(params);
        HttpResponse response = httpClient.execute(uriRequest, new BasicHttpContext());
        StatusLine statusLine = response.getStatusLine();
        // Only exactly 200 counts as success. A 201, a 204 or a 3xx the client did not follow all
        // become FAILED, with the error body read as text.
        if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
            resp.setStatus(Status.FAILED);
            HttpEntity failEntity = response.getEntity();
            // An error response may have no entity, in which case the response text and header
            // stay unset.
            if (failEntity != null) {
                resp.setHeader(failEntity.getContentType());
                resp.setResponse(EntityUtils.toString(failEntity));
            }
        } else {
            HttpEntity entity = response.getEntity();
            resp.setStatus(Status.SUCCESS);
            // The header stored is the Content-Type header only.
            resp.setHeader(entity.getContentType());
            if (type == ResponseType.TEXT) {
                resp.setResponse(EntityUtils.toString(entity));
            } else {
                resp.setLength(entity.getContentLength());
                resp.setInputStream(entity.getContent());
            }
        }
        return resp;
    }

}
