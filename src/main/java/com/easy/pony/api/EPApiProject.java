/*
 * Wraps the project endpoints for add, delete, update and fetch as RxAsyncTask instances,
 * following the same flow as the order API: a blocking OkHttp call, an HTTP status check, an
 * envelope check through EPJsonUtil, and a TransferObject with the result or an error message. The
 * three write calls report success as Boolean true, and only queryProject returns parsed data.
 */
package com.easy.pony.api;

import com.easy.pony.model.req.ReqNewProject;
import com.easy.pony.model.req.ReqUpdateProject;
import com.easy.pony.model.resp.RespProjectItemInfo;

import okhttp3.Response;

import org.zalvoria.lib.net.OkHttpFactory;
import org.zalvoria.lib.net.OkHttpParameter;
import org.zalvoria.lib.rxjava.RxAsyncTask;
import org.zalvoria.lib.rxjava.TransferObject;

/**
 * Stateless: all methods are static and no fields are shared.
 */
public class EPApiProject extends EPApiBase {
    /**
     * Serialises the new project to JSON and posts it to the add endpoint.
     */
    public static RxAsyncTask addProject(final ReqNewProject project) {
        return RxAsyncTask.builder().setDataProcessor(()->{
            String url = buildUrl("/business/merchants/project-module/addProject");
            String json = EPJsonUtil.toJson(project);
            OkHttpParameter okHttpParameter = OkHttpParameter.newPost(url)
                    .setBodyJson(json);

            try{
                Response response = OkHttpFactory.doPost(okHttpParameter);
                if (response.isSuccessful()) {
                    String resp = response.body().string();
                    if (EPJsonUtil.succeed(resp)) {
                        // Only the envelope's success flag matters here; any data it carries is
                        // ignored.
                        return TransferObject.success(true);
                    }
                    // A 2xx response whose envelope reports failure returns the server's message.
                    return TransferObject.error(EPJsonUtil.error(resp));
                }
                response.close();
            }catch (Throwable e) {
                e.printStackTrace();
            }
            // Reached on a non-2xx status or a thrown exception, which is logged first.
            return TransferObject.error("无效数据");
        });
    }

    /**
     * The project id travels as a query parameter on a POST that has no JSON body.
     */
    public static RxAsyncTask removeProject(final int projectId) {
        return RxAsyncTask.builder().setDataProcessor(()->{
            String url = buildUrl("/business/merchants/project-module/deleteProject?projectId=" + projectId);
            OkHttpParameter okHttpParameter = OkHttpParameter.newPost(url);

            try{
                Response response = OkHttpFactory.doPost(okHttpParameter);
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if (EPJsonUtil.succeed(json)) {
                        return TransferObject.success(true);
                    }
                    return TransferObject.error(EPJsonUtil.error(json));
                }
                response.close();
            }catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Same flow as addProject, but against the update endpoint with the update request as the
     * body.
     */
    public static RxAsyncTask updateProject(final ReqUpdateProject project) {
        return RxAsyncTask.builder().setDataProcessor(()->{
            String url = buildUrl("/business/merchants/project-module/updateProject");
            String json = EPJsonUtil.toJson(project);
            OkHttpParameter okHttpParameter = OkHttpParameter.newPost(url)
                    .setBodyJson(json);

            try{
                Response response = OkHttpFactory.doPost(okHttpParameter);
                if (response.isSuccessful()) {
                    String resp = response.body().string();
                    if (EPJsonUtil.succeed(resp)) {
                        return TransferObject.success(true);
                    }
                    return TransferObject.error(EPJsonUtil.error(resp));
                }
                response.close();
            }catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Fetches one project, with its id as a path segment, and parses the envelope's data as
     * RespProjectItemInfo.
     */
    public static RxAsyncTask queryProject(final int projectId) {
        return RxAsyncTask.builder().setDataProcessor(()->{
            String url = buildUrl("/business/merchants/project-module/getProject/" + projectId);
            OkHttpParameter okHttpParameter = OkHttpParameter.newGet(url);

            try{
                Response response = OkHttpFactory.doGet(okHttpParameter);
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if (EPJsonUtil.succeed(json)) {
                        RespProjectItemInfo project = EPJsonUtil.toObjectByData(json, RespProjectItemInfo.class);
                        return TransferObject.success(project);
                    }
                    return TransferObject.error(EPJsonUtil.error(json));
                }
                response.close();
            }catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }
}
