/*
 * Wraps three car insurance endpoints as RxAsyncTask data processors that return TransferObject
 * results: a paged search, creation with photo attachments and a lookup by id. createInsurance
 * first uploads each local attachment through the inherited syncUploadFile and collects the first
 * returned link per file into the request before posting it as JSON. The search merges separately
 * parsed page metadata and RespInsurance items into one RespPageInfo. Server-side rejections go to
 * buildServerError. Other failures are printed and become error results.
 */
package com.easy.pony.api;

import com.easy.pony.model.req.ReqNewInsurance;
import com.easy.pony.model.resp.RespInsurance;
import com.easy.pony.model.resp.RespInsuranceInfo;
import com.easy.pony.model.resp.RespPageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.zalvoria.lib.net.OkHttpFactory;
import org.zalvoria.lib.net.OkHttpParameter;
import org.zalvoria.lib.rxjava.RxAsyncTask;
import org.zalvoria.lib.rxjava.TransferObject;
import org.zw.android.framework.util.StringUtils;

public class EPApiInsurance extends EPApiBase {

    /**
     * An empty carNumber omits searchValue so the whole list is paged. For example, pageNo 1 with
     * "A123" sends pageNo "1", pageSize "10" and searchValue "A123".
     */
    public static RxAsyncTask queryInsurances(int pageNo, String carNumber) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("pageNo", String.valueOf(pageNo));
            params.put("pageSize", "10");
            if (!StringUtils.isEmpty(carNumber))
                params.put("searchValue", carNumber);
            String json = EPJsonUtil.toJson(params);
            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl("/business/merchants/automobile_insurance-module/getAutomobileInsuranceList")).setBodyJson(json);
            try {
                Response response = OkHttpFactory.doPost(parameter);
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    if (EPJsonUtil.succeed(body)) {
                        RespPageInfo pageInfo = EPJsonUtil.toObject(EPJsonUtil.jsonPage(body), RespPageInfo.class);
                        List<RespInsurance> items = EPJsonUtil.insuranceList(body);
                        // When either parse is null, the page is returned unmerged, and it may
                        // itself be null.
                        if (pageInfo != null && items != null)
                            pageInfo.getList().addAll(items);
                        return TransferObject.success(pageInfo);
                    } else {
                        return buildServerError(body);
                    }
                }
                response.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("");
        });
    }

    /**
     * attachments is iterated before the try, so it must be non-null. An exception thrown by an
     * upload is not turned into an error result.
     */
    public static RxAsyncTask createInsurance(ReqNewInsurance insurance, List<String> attachments) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            // Any picture list already on the request is replaced, so only links uploaded in this
            // call are sent.
            insurance.setPicture(new ArrayList<>());
            for (String attachment : attachments) {
                String[] attachmentLinks = syncUploadFile(attachment);
                // A file whose upload returns null is skipped silently. For example, three
                // attachments with the second failing yield two links, and the insurance is still
                // created.
                if (attachmentLinks != null)
                    insurance.getPicture().add(attachmentLinks[0]);
            }
            String json = EPJsonUtil.toJson(insurance);
            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl("/business/merchants/automobile_insurance-module/addAutomobileInsurance")).setBodyJson(json);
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
        });
    }

    /**
     * Uses a GET with the id in the query string, and parses only the response's data section into
     * RespInsuranceInfo.
     */
    public static RxAsyncTask queryInsuranceInfo(int insuranceId) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter parameter = OkHttpParameter.newGet(buildUrl("/business/merchants/automobile_insurance-module/getAutomobileInsuranceIdById?automobileInsuranceId=" + insuranceId));
            try {
                Response response = OkHttpFactory.doGet(parameter);
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    if (EPJsonUtil.succeed(body)) {
                        return TransferObject.success(EPJsonUtil.toObjectByData(body, RespInsuranceInfo.class));
                    } else {
                        return buildServerError(body);
                    }
                }
                response.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("");
        });
    }

}
