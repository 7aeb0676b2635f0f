/*
 * Lists, adds and removes the store's departments through the department-module endpoints, each as
 * an RxAsyncTask whose processor makes one call. The list is a GET whose body is parsed by
 * EPJsonUtil.departments. Adding and removing are POSTs sent through doOk. doOk answers
 * success(true) when the status is successful and the body passes EPJsonUtil.succeed,
 * buildServerError when the body reports a failure, and the "无效数据" error otherwise.
 */
package com.easy.pony.api;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.zalvoria.lib.net.OkHttpFactory;
import org.zalvoria.lib.net.OkHttpParameter;
import org.zalvoria.lib.rxjava.RxAsyncTask;
import org.zalvoria.lib.rxjava.TransferObject;

// The store's departments.
public class EPApiDepartment extends EPApiBase {

    private static final String PREFIX = "/business/merchants/department-module";

    public static RxAsyncTask queryDepartments() {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter parameter = OkHttpParameter.newGet(buildUrl(PREFIX + "/getDepartmentList"));
            try {
                Response response = OkHttpFactory.doGet(parameter);
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    if (EPJsonUtil.succeed(body)) {
                        return TransferObject.success(EPJsonUtil.departments(body));
                    } else {
                        return buildServerError(body);
                    }
                }
                response.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    public static RxAsyncTask addDepartments(String name) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, String> params = new HashMap<>();
            // Only the name is sent; it is not checked for null or blank here.
            params.put("departmentName", name);
            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl(PREFIX + "/addDepartment"))
                    .setBodyJson(EPJsonUtil.toJson(params));
            return doOk(parameter);
        });
    }

    public static RxAsyncTask removeDepartment(int id) {
        return RxAsyncTask.builder().setDataProcessor(() ->
                doOk(OkHttpParameter.newPost(buildUrl(PREFIX + "/removeDepartment/" + id))));
    }

    /**
     * Shared by both POSTs. It answers true and never any reply data; a thrown error is printed
     * and becomes the generic error.
     */
    private static TransferObject doOk(OkHttpParameter parameter) {
        try {
            Response response = OkHttpFactory.doPost(parameter);
            if (response.isSuccessful()) {
                String body = response.body().string();
                if (EPJsonUtil.succeed(body)) {
                    return TransferObject.success(true);
                } else {
                    return buildServerError(body);
                }
            }
            response.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return TransferObject.error("无效数据");
    }
}
