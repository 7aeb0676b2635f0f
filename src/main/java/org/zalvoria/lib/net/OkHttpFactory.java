/*
 * Runs HTTP requests described by an OkHttpParameter through one shared OkHttpClient held in a
 * static field. doing picks doGet, doPost, doDelete or doPut by the parameter's method. Each of
 * these checks the URL, makes sure the client exists through checkBuilder, and builds a Request
 * with the headers and, for POST, DELETE and PUT, a body wrapped for progress reporting. Each then
 * executes the request synchronously on the calling thread. initBuilder may be called before any
 * request to set timeouts or supply a builder; otherwise the first request creates a client with
 * 20, 12 and 12 second timeouts. The debug flag is read by OkHttpUtils.e, which logs each built
 * request.
 */
package org.zalvoria.lib.net;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * okhttp处理
 */
public final class OkHttpFactory {
    /**
     * True by default, so OkHttpUtils.e logs every request until debug(false) is called.
     */
    protected static boolean debug = true;

    public static void debug(boolean debug) {
        OkHttpFactory.debug = debug;
    }

    /**
     * Null until initBuilder runs or the first request triggers checkBuilder; each initBuilder
     * call replaces it, and later requests use the newest client.
     */
    private static OkHttpClient okClient;

    //初始化Builder方法(连接超时缺省值为20，写入和读取超时缺省值为12)
    public static void initBuilder(int connectTimeout, int writeTimeout, int readTimeout) {
        // Non-positive values fall back to the defaults, e.g. initBuilder(0, 30, -1) gives connect
        // 20s, write 30s and read 12s.
        okClient = new OkHttpClient.Builder()//
                .connectTimeout(connectTimeout > 0 ? connectTimeout : 20, TimeUnit.SECONDS) // 设置连接超时
                .writeTimeout(writeTimeout > 0 ? writeTimeout : 12, TimeUnit.SECONDS) // 设置写入超时
                .readTimeout(readTimeout > 0 ? readTimeout : 12, TimeUnit.SECONDS) // 设置读取数据超时
                .build();
    }

    //用传入的Builder初始化
    public static void initBuilder(OkHttpClient.Builder builder) {
        // A null builder is ignored, so the current client stays; if none exists yet, checkBuilder
        // later creates the default one.
        if (builder != null)
            okClient = builder.build();
    }

    public static OkHttpClient getOkHttpClient() {
        // Returns null if neither initBuilder nor any request has run yet.
        return okClient;
    }

    //检查创建Builder
    private static void checkBuilder() {
        // Lazy default so requests work without any explicit initBuilder call.
        if (okClient == null)
            initBuilder(20, 12, 12);
    }

    static String tag = "OkHttpFactory";

    /**
     * 执行请求
     */
    public static String doing(OkHttpParameter okHttpParameter) throws IOException {
        //检查数据的有效合法性
        if (okHttpParameter == null) return null;
        // Stays null when the method is null, and then no request is sent.
        Response response = null;
        //选择请求方式
        if (okHttpParameter.getMethod() == OkHttpParameter.Method.GET) {
            response = OkHttpFactory.doGet(okHttpParameter);
        } else if (okHttpParameter.getMethod() == OkHttpParameter.Method.POST) {
            response = OkHttpFactory.doPost(okHttpParameter);
        } else if (okHttpParameter.getMethod() == OkHttpParameter.Method.DELETE) {
            response = OkHttpFactory.doDelete(okHttpParameter);
        } else if (okHttpParameter.getMethod() == OkHttpParameter.Method.PUT) {
            response = OkHttpFactory.doPut(okHttpParameter);
        }
        //检查返回的结果
        if (response != null) {
            try {
                // string() reads the whole body into memory and closes the response. An exception
                // while reading is thrown to the caller.
                return response.body().string();
            } catch (IOException e) {
                throw e;
            }
        } else {
            // Null here means nothing was sent: the parameter was null, the URL was not http(s),
            // or no method matched.
            return null;
        }
    }

    /**
     * 执行http的get请求
     */
    public static Response doGet(OkHttpParameter okHttpParameter) throws IOException {
        if (okHttpParameter != null && OkHttpUtils.isUrl(okHttpParameter.getUrl())) {
            //检查Builder
            checkBuilder();
            Request.Builder builder = new Request.Builder();
            // GET sends params only as a query string; files, bodyJson and bodyString are ignored.
            builder.url(OkHttpUtils.wrapperGetUrl(okHttpParameter.getUrl(), okHttpParameter.getParams()));
            // Map keys are unique and header() replaces any earlier value of the same name, so
            // each key yields exactly one header.
            if (okHttpParameter.getHeader().size() > 0) {
                for (String key : okHttpParameter.getHeader().keySet()) {
                    builder.header(key, okHttpParameter.getHeader().get(key));
                }
            }
            OkHttpUtils.e(tag, "doGet()->" + builder.toString());
            Request call = builder.build();
            // Blocks until the response arrives; the caller owns the Response and must close it,
            // which doing does through string().
            return okClient.newCall(call).execute();
        } else
            return null;
    }

    /**
     * Same URL check and lazy client as doGet, but params travel in the body rather than the query
     * string.
     */
    public static Response doPost(OkHttpParameter okHttpParameter) throws IOException {

        if (okHttpParameter != null && OkHttpUtils.isUrl(okHttpParameter.getUrl())) {
            //检查Builder
            checkBuilder();

            Request.Builder builder = new Request.Builder();
            builder.url(okHttpParameter.getUrl());
            //获取body（优先级，bodyJson》bodyString》params=files==0====params+ files）
            //若全为空，空body

            OkRequestBodyWithListener okRequestBody = null;
            RequestBody body;
            // Only the first matching source is sent: with bodyJson and params both set, the
            // params are dropped.
            if(okHttpParameter.getBodyJson() != null){
                body =  OkHttpUtils.createPostJsonBody(okHttpParameter.getBodyJson());
            }else if(okHttpParameter.getBodyString() != null){
                body = OkHttpUtils.createPostStringBody(okHttpParameter.getBodyString());
            }else if (okHttpParameter.getFiles().size() == 0) {
                // No files gives a form-encoded body; empty params still give an empty form rather
                // than no body.
                body = OkHttpUtils.createPostBody(okHttpParameter.getParams());
            } else {
                // Any file switches the body to multipart, carrying params and files together.
                body = OkHttpUtils.createPostBody(okHttpParameter.getParams(), okHttpParameter.getFiles());
            }
            // 包装完成的RequestBody
            okRequestBody = new OkRequestBodyWithListener(body, okHttpParameter.getListtener());
            //post内容
            builder.post(okRequestBody);

            // Headers are added after the body is attached; the order does not matter to the built
            // Request.
            if (okHttpParameter.getHeader().size() > 0) {
                for (String key : okHttpParameter.getHeader().keySet()) {
                    builder.header(key, okHttpParameter.getHeader().get(key));
                }
            }

            OkHttpUtils.e(tag, "doPost()->" + builder.toString());
            Request call = builder.build();
            // Synchronous; an I/O failure is thrown as IOException to the caller.
            return okClient.newCall(call).execute();
        } else
            return null;
    }

    /**
     * Builds its body exactly like doPost, and OkHttp sends that body with the DELETE.
     */
    public static Response doDelete(OkHttpParameter okHttpParameter) throws IOException {

        if (okHttpParameter != null && OkHttpUtils.isUrl(okHttpParameter.getUrl())) {
            //检查Builder
            checkBuilder();

            Request.Builder builder = new Request.Builder();
            // URL used as given; params are not added to the query string here.
            builder.url(okHttpParameter.getUrl());
            //获取body（优先级，bodyJson》bodyString》params=files==0====params+ files）
            //若全为空，空body

            OkRequestBodyWithListener okRequestBody = null;
            RequestBody body;
            //有正文的用json
            if(okHttpParameter.getBodyJson() != null){
                body =  OkHttpUtils.createPostJsonBody(okHttpParameter.getBodyJson());
            }else if(okHttpParameter.getBodyString() != null){
                body = OkHttpUtils.createPostStringBody(okHttpParameter.getBodyString());
            }else if (okHttpParameter.getFiles().size() == 0) {
                body = OkHttpUtils.createPostBody(okHttpParameter.getParams());
            } else {
                body = OkHttpUtils.createPostBody(okHttpParameter.getParams(), okHttpParameter.getFiles());
            }
            // 包装完成的RequestBody
            okRequestBody = new OkRequestBodyWithListener(body, okHttpParameter.getListtener());
            //delete内容
            builder.delete(okRequestBody); //注意--Body

            if (okHttpParameter.getHeader().size() > 0) {
                for (String key : okHttpParameter.getHeader().keySet()) {
                    builder.header(key, okHttpParameter.getHeader().get(key));
                }
            }

            OkHttpUtils.e(tag, "doDelete()->" + builder.toString());
            Request call = builder.build();
            // Synchronous, and the caller must close the returned Response.
            return okClient.newCall(call).execute();
        } else
            return null;
    }

    /**
     * Body selection and headers match doPost; only the HTTP verb differs.
     */
    public static Response doPut(OkHttpParameter okHttpParameter) throws IOException {

        if (okHttpParameter != null && OkHttpUtils.isUrl(okHttpParameter.getUrl())) {
            //检查Builder
            checkBuilder();

            Request.Builder builder = new Request.Builder();
            // URL used as given, so params end up only in the body.
            builder.url(okHttpParameter.getUrl());
            //获取body（优先级，bodyJson》bodyString》params=files==0====params+ files）
            //若全为空，空body

            OkRequestBodyWithListener okRequestBody = null;
            RequestBody body;
            //有正文的用json
            if(okHttpParameter.getBodyJson() != null){
                body =  OkHttpUtils.createPostJsonBody(okHttpParameter.getBodyJson());
            }else if(okHttpParameter.getBodyString() != null){
                body = OkHttpUtils.createPostStringBody(okHttpParameter.getBodyString());
            }else if (okHttpParameter.getFiles().size() == 0) {
                body = OkHttpUtils.createPostBody(okHttpParameter.getParams());
            } else {
                body = OkHttpUtils.createPostBody(okHttpParameter.getParams(), okHttpParameter.getFiles());
            }
            // 包装完成的RequestBody
            okRequestBody = new OkRequestBodyWithListener(body, okHttpParameter.getListtener());
            //put内容
            builder.put(okRequestBody); //注意--Body

            if (okHttpParameter.getHeader().size() > 0) {
                for (String key : okHttpParameter.getHeader().keySet()) {
                    builder.header(key, okHttpParameter.getHeader().get(key));
                }
            }

            OkHttpUtils.e(tag, "doPut()->" + builder.toString());
            Request call = builder.build();
            // Synchronous, and the caller must close the returned Response.
            return okClient.newCall(call).execute();
        } else
            return null;
    }
}
