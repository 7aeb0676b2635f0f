/*
 * Static helpers used by OkHttpFactory and OkHttpParameter: logging gated by OkHttpFactory.debug,
 * checks for blank strings and http(s) URLs, a network check, and builders for query strings and
 * request bodies. Param values that are Object[] expand into repeated fields in the query string,
 * the form body and the multipart body alike, and null values become empty strings. Iteration
 * follows HashMap order, so field order on the wire is not insertion order.
 */
package org.zalvoria.lib.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.zw.android.framework.impl.FrameworkFacade;

/**
 * okhttp处理
 */
public final class OkHttpUtils {

    /**
     * Logs at error level whenever OkHttpFactory.debug is true, independent of NsConfig.DEBUG.
     */
    public static void e(String tag, String msg) {
        if(OkHttpFactory.debug){
            Log.e("Zalvoria->" + tag, msg);
        }
    }

    public static final String UTF8 = "UTF-8";
    //判断是否是空字符串
    public static boolean isEmpty(String value) {
        //检查空字符串
        if (value == null || "".equals(value.trim())) {
            return true;
        }
        //检查无效字符串
        int i = value.length();
        // Reached only when trim left something, which means a character above U+0020 exists, so
        // this scan finds it and returns false.
        for (int x = 0; x < i; x++) {
            char c = value.charAt(x);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    /**
     * 网络是否正常链接
     *
     * @return 网络连接状态
     */
    public static boolean isNetworkAvailable() {
        try {
            // Without a framework context the network is reported unavailable.
            Context context = FrameworkFacade.getFrameworkFacade().getContext();
            if (context == null) {
                return false;
            } else {
                ConnectivityManager connectivity = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                // True only when there is an active network and it is connected.
                if (info != null && info.isConnected()) {
                    return true;
                }
                return false;
            }
        } catch (Exception e) {
            //无法获取网络状态时按可用处理
            return true;
        }
    }

    /**
     * 创建参数集合
     */
    public static Map<String,String> createParameterMap() {
        return new HashMap<String, String>();
    }

    /**
     * 是否是网络连接
     */
    public static boolean isUrl(String urlString) {
        if (isEmpty(urlString)) return false;
        if (urlString.indexOf("http://") == 0) return true;
        if (urlString.indexOf("https://") == 0) return true;
        return false;
    }
    /**
     * 生成合法Get链接
     *
     * @param url URL连接
     * @return URL连接
     */
    public static String wrapperGetUrl(String url, Map<String, Object> params) {
        StringBuilder resultURL = new StringBuilder();
        resultURL.append(url);
        // With no params, the URL is returned unchanged.
        if (params == null || params.isEmpty()) {
            return resultURL.toString();
        }
        int i = 0;
        if (url.indexOf("?") < 0) {
            resultURL.append("?");
        } else {
            resultURL.append("&");
        }
        for (String key : params.keySet()) {
            if (!isEmpty(key)) {
                // i counts the pairs already written so that '&' goes only between pairs; blank
                // keys are skipped entirely.
                if (i > 0) {
                    resultURL.append("&");
                }
                //检查数组情况
                Object obj = params.get(key);
                // A String[] also matches here; {t: ["a", "b"]} gives "t=a&t=b". Primitive arrays
                // are not Object[] and go through toString.
                if(obj instanceof Object[]){
                    Object[] text =(Object[]) obj;
                    for(int index=0;index<text.length;index++){
                        Object x=text[index];
                        if(index>0){
                            resultURL.append("&");
                        }
                        resultURL.append(encodeQuery(key));
                        resultURL.append("=");
                        resultURL.append(encodeQuery(valueOfString(x)));
                        i++;
                    }
                }else{
                    resultURL.append(encodeQuery(key));
                    resultURL.append("=");
                    resultURL.append(encodeQuery(valueOfString(obj)));
                    i++;
                }
            }
        }
        return resultURL.toString();
    }

    //创建一个PostBody（纯JSON格式Post数据）
    public static RequestBody createPostJsonBody(String body){
        // Sent as application/json with UTF-8.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
    }

    //创建一个PostBody（纯字符串格式Post数据）
    public static RequestBody createPostStringBody(String body){
        // Sent as text/x-markdown with UTF-8.
        return RequestBody.create(MediaType.parse("text/x-markdown; charset=utf-8"), body);
    }




    private static String valueOfString(Object value){
        return  value != null ? value.toString() : "";
    }

    private static String encodeQuery(String text){
        try {
            // UTF-8 is a charset every Java platform must support, so the raw-text fallback is not
            // expected to run.
            return URLEncoder.encode(text, UTF8);
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
    //创建一个PostBody(纯文本写法)
    public static RequestBody createPostBody(Map<String, Object> params) {
        // Blank keys are skipped, and an empty or null map gives an empty form body.
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                if (!isEmpty(key)) {

                    Object obj = params.get(key);
                    if(obj instanceof Object[]){
                        Object[] objarray = (Object[]) obj;
                        for(Object value: objarray){
                            builder.add(key,valueOfString(value));
                        }
                    }else{
                        builder.add(key,valueOfString(obj));
                    }

                }
            }
        }
        return builder.build();
    }

    //创建一个PostBody（支持文件包括String格式数据）
    public static RequestBody createPostBody(Map<String, Object> params, Map<String, File> files) {
        // Uses a fixed multipart boundary string, and FORM makes the body multipart/form-data.
        MultipartBody.Builder builder = new MultipartBody.Builder("AaB03x").setType(MultipartBody.FORM);
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                if (!isEmpty(key)) {
                    Object obj = params.get(key);
                    if(obj instanceof Object[]){
                        Object[] objarray = (Object[]) obj;
                        for(Object value: objarray){
                            // Each text part is named by the key, placed in quotes without
                            // escaping, and has no content type of its own.
                            builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + key + "\""), RequestBody.create(null, valueOfString(value)));
                        }
                    }else{
                        builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + key + "\""), RequestBody.create(null, valueOfString(obj)));
                    }

                }
            }
        }
        if (files != null && !files.isEmpty()) {
            for (String key : files.keySet()) {
                if (!isEmpty(key)) {
                    File value = files.get(key);
                    // Each file's bytes are the form field named by its key, typed by its file name.
                    String fileNmae = value.getName();
                    // The type is guessed from the file name and falls back to
                    // application/octet-stream; the file is read only when the body is written.
                    String type = URLConnection.guessContentTypeFromName(fileNmae);
                    RequestBody fileBody = RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), value);
                    builder.addFormDataPart(key, fileNmae, fileBody);
                }
            }
        }
        // With neither params nor files, this build fails, because OkHttp requires at least one
        // part in a multipart body.
        return builder.build();
    }


}
