/*
 * Holds everything OkHttpFactory needs for one request: method, URL, headers, params, files, an
 * optional JSON or text body and an upload progress listener. Instances come only from newGet,
 * newPost, newDelete or newPut, and setters return this for chaining. The maps are final and
 * returned directly by their getters, so changes made through them reach the request. GET uses
 * params only in the URL; the other methods send bodyJson, else bodyString, else a form or, when
 * files exist, a multipart body.
 */
package org.zalvoria.lib.net;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * okhttp处理参数类
 */
public class OkHttpParameter {

    /**
     * OkHttpFactory.doing dispatches on these four values.
     */
    public enum Method {GET, POST,DELETE,PUT}

    private Method method;
    private String url;
    private String bodyString;//参数顺序(bodyJson》bodyString》params=files==0====params+ files)
    private String bodyJson;

    /**
     * Wrapped around the body for POST, DELETE and PUT only; may stay null, in which case no
     * progress is reported.
     */
    private OkRequestBodyListener listtener;

    /**
     * A value may be an Object[], which is sent as one field per element under the same key; null
     * values are sent as empty strings.
     */
    private final Map<String, Object> params = new HashMap<>();//非文件传递字段map
    private final Map<String, String> header = OkHttpUtils.createParameterMap(); //header值;
    /**
     * Putting any entry here turns POST, DELETE and PUT bodies into multipart.
     */
    private final Map<String, File> files = new HashMap<>();//文件字段map

    /**
     * Private so that instances come from the four static factories.
     */
    private OkHttpParameter(String url, Method method) {
        setUrl(url);
        setMethod(method);
    }

    public Method getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public OkHttpParameter setUrl(String url) {
        this.url = url;
        return this;
    }
    public OkHttpParameter setMethod(Method method) {
        this.method = method;
        return this;
    }

    //访问接口字段值设置
    public OkHttpParameter putParameter(String key, String value) {
        //检查空字符串
        if(!OkHttpUtils.isEmpty(key))
            params.put(key, value);//<--会转为字符串传送
        return this;
    }
    /**
     * Blank or whitespace-only keys are silently ignored; a repeated key overwrites the earlier
     * value.
     */
    public OkHttpParameter putParameter(String key, Object value) {
        //检查空字符串
        if(!OkHttpUtils.isEmpty(key))
            params.put(key, value);//<--会转为字符串传送
        return this;
    }

    public OkHttpParameter putHeader(String key, String value) {
        //检查空字符串
        if(!OkHttpUtils.isEmpty(key))
            header.put(key, value);
        return this;
    }

    /**
     * A null file is ignored along with a blank key.
     */
    public OkHttpParameter putFile(String key, File value) {
        //检查空字符串
        if(!OkHttpUtils.isEmpty(key) && value != null)
            files.put(key, value);
        return this;
    }

    //获取参数MAP
    public Map<String, Object> getParams() {
        // The live map, not a copy.
        return params;
    }

    //获取HeaderMap
    public Map<String, String> getHeader() {
        return header;
    }

    //获取文件MAP
    public Map<String, File> getFiles() {
        return files;
    }

    //创建一个OkHttpParameter,请用new方式创建
    public static OkHttpParameter newGet(String url) {
        // Creates a GET request; its params become the query string.
        return new OkHttpParameter(url, Method.GET);
    }

    public static OkHttpParameter newPost(String url) {
        return new OkHttpParameter(url, Method.POST);
    }

    public static OkHttpParameter newDelete(String url) {
        return new OkHttpParameter(url, Method.DELETE);
    }

    public static OkHttpParameter newPut(String url) {
        return new OkHttpParameter(url, Method.PUT);
    }

    //body
    public String getBodyString() {
        return bodyString;
    }

    public OkHttpParameter setBodyString(String bodyString) {
        this.bodyString = bodyString;
        return this;
    }


    public String getBodyJson() {
        return bodyJson;
    }

    public OkHttpParameter setBodyJson(String bodyJson) {
        this.bodyJson = bodyJson;
        return this;
    }

    //进度监听
    public OkRequestBodyListener getListtener() {
        return listtener;
    }

    public OkHttpParameter setListtener(OkRequestBodyListener listtener) {
        this.listtener = listtener;
        return this;
    }
    //toString
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(url);
        stringBuilder.append("\n");
        stringBuilder.append("Method: "+method.toString());
        stringBuilder.append("\n");
        stringBuilder.append("-----------------");
        stringBuilder.append("\n");
        stringBuilder.append("Header:");
        stringBuilder.append("\n");
        for (String k : header.keySet()) {
            stringBuilder.append(k);
            stringBuilder.append(":");
            stringBuilder.append(header.get(k).toString());
            stringBuilder.append("\n");
        }
        stringBuilder.append("+++++++++++++++++");
        stringBuilder.append("\n");
        stringBuilder.append("Parameter:");
        stringBuilder.append("\n");
        for (String k : params.keySet()) {
            stringBuilder.append(k);
            stringBuilder.append(":");
            //处理可能的数组
            Object obj=params.get(k);
            // Only String[] values are joined with commas here; other arrays are still sent
            // element by element but print as the array object.
            if(obj instanceof String[]){
                String text[] =(String[]) obj;
                for(int index=0;index<text.length;index++){
                    if(index>0){
                        stringBuilder.append(",");
                    }
                    stringBuilder.append(text[index]);
                }
            }else{
                stringBuilder.append(params.get(k));
            }
            stringBuilder.append("\n");
        }
        // A blank line separates params from the file list, which shows absolute paths.
        stringBuilder.append("\n");
        for (String k : files.keySet()) {
            stringBuilder.append(k);
            stringBuilder.append(":");
            stringBuilder.append(files.get(k).getAbsolutePath());
            stringBuilder.append("\n");
        }
        // Both bodies are printed when set, even though only bodyJson would be sent.
        if(bodyJson != null){
            stringBuilder.append("\n");
            stringBuilder.append("BodyJson=\n");
            stringBuilder.append(bodyJson);
        }

        if(bodyString != null){
            stringBuilder.append("\n");
            stringBuilder.append("BodyString=\n");
            stringBuilder.append(bodyString);
        }
        return stringBuilder.toString();
    }
}
