/*
 * Builds the report queries for sales rankings, staff commissions and business statements as
 * RxAsyncTask processors. Each one puts its arguments into a fresh HashMap, serialises it with
 * EPJsonUtil.toJson and POSTs it to its own endpoint. A 2xx reply that EPJsonUtil.succeed accepts
 * becomes a parsed payload, and a refused reply goes to buildServerError. A non-2xx status or any
 * Throwable thrown during the request or the parse ends in TransferObject.error with an empty
 * message. No state is shared between calls, so the methods can be called in any order.
 */
package com.easy.pony.api;

import com.easy.pony.model.resp.RespBusinessAdvanceInfo;
import com.easy.pony.model.resp.RespBusinessDetailInfo;
import com.easy.pony.model.resp.RespBusinessInfo;
import com.easy.pony.model.resp.RespPageInfo;
import com.easy.pony.model.resp.RespStaffStatementDesc;
import com.easy.pony.model.resp.RespStaffStatementInfo;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.zalvoria.lib.net.OkHttpFactory;
import org.zalvoria.lib.net.OkHttpParameter;
import org.zalvoria.lib.rxjava.RxAsyncTask;
import org.zalvoria.lib.rxjava.TransferObject;

/**
 * 财务报表相关
 */

public class EPApiStatement extends EPApiBase {

    /**
     * 查询项目或者部位销售排行榜
     */
    public static RxAsyncTask querySaleWellProjectOrPart(long time,int rankType,int dayType){
        // dayType is sent as a string here, while time and rankType stay numbers. With time 5,
        // rankType 1 and dayType 2 the body has "time":5, "rankType":1 and "dayType":"2". HashMap
        // fixes no key order, so the field order in the body can vary.
        return RxAsyncTask.builder()
                .setDataProcessor(()->{
                    Map<String,Object> map=new HashMap<>();
                    map.put("time",time);
                    map.put("rankType",rankType);
                    // The business statement calls below send dayType as a number, so this string
                    // form applies to this endpoint only.
                    map.put("dayType",String.valueOf(dayType));
                    String json=EPJsonUtil.toJson(map);
                    OkHttpParameter parameter=OkHttpParameter
                            .newPost(buildUrl("/business/merchants/project-report-form-module/getProjectSellWellList"))
                            .setBodyJson(json);
                    try{
                        // The Response is not opened in try-with-resources. Anything thrown while
                        // reading the body or parsing it is caught by the Throwable handler and
                        // gives the empty-message error.
                        Response response=OkHttpFactory.doPost(parameter);
                        if(response.isSuccessful()){
                            json=response.body().string();
                            if(EPJsonUtil.succeed(json)){
                                // The payload is the list produced by
                                // EPJsonUtil.saleProjectOrPartItems, not a typed parse of the data
                                // part.
                                return TransferObject.success(EPJsonUtil.saleProjectOrPartItems(json));
                            }
                            else{
                                return buildServerError(json);
                            }
                        }
                        response.close();
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    return TransferObject.error("");
                });
    }

    /**
     * 查询员工流水
     */
    public static RxAsyncTask queryStaffCommission(int pageNo,long time,int type){
        return RxAsyncTask.<RespStaffStatementDesc>builder()
                .setDataProcessor(()->{
                    Map<String,Object> map=new HashMap<>();
                    map.put("pageNo",pageNo);
                    // The page size is fixed at 100, so each pageNo asks for at most 100 rows. For
                    // example, pageNo 2 covers rows 101 to 200 if pages count from 1.
                    map.put("pageSize",100);
                    map.put("time",time);
                    map.put("type",type);
                    String json=EPJsonUtil.toJson(map);
                    OkHttpParameter parameter=OkHttpParameter
                            .newPost(buildUrl("/business/merchants/staff-commission-module/getAllStaffCommissionList"))
                            .setBodyJson(json);
                    try{
                        // The body carries pageNo, pageSize, time and type. type is sent as a
                        // number, as in queryStaffCommissionInfo.
                        Response response=OkHttpFactory.doPost(parameter);
                        // A 2xx reply that EPJsonUtil.succeed accepts has its data part parsed as
                        // RespStaffStatementDesc.
                        if(response.isSuccessful()){
                            json=response.body().string();
                            // The check is inverted so that a refusal returns early, while the
                            // accepted reply falls through to the page and data parsing below.
                            if(!EPJsonUtil.succeed(json)){
                                return buildServerError(json);
                            }
                            RespPageInfo pageInfo=EPJsonUtil.toObject(EPJsonUtil.jsonPage(json),RespPageInfo.class);
                            RespStaffStatementDesc desc=EPJsonUtil.toObject(EPJsonUtil.jsonData(json),RespStaffStatementDesc.class);
                            return TransferObject.success(desc);
                        }
                        response.close();
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    return TransferObject.error("");
                });
    }

    /**
     * 查询员工佣金详细情况
     */
    public static RxAsyncTask queryStaffCommissionInfo(int staffId,long time,int type){
        // Body is {staffId, time, type}. A 2xx reply accepted by EPJsonUtil.succeed has its data
        // parsed as RespStaffStatementInfo.
        return RxAsyncTask.<RespStaffStatementInfo>builder()
                .setDataProcessor(()->{
                    Map<String,Object> map=new HashMap<>();
                    map.put("staffId",staffId);
                    map.put("time",time);
                    map.put("type",type);
                    String json=EPJsonUtil.toJson(map);
                    OkHttpParameter parameter=OkHttpParameter
                            .newPost(buildUrl("/business/merchants/staff-commission-module/getStaffCommission"))
                            .setBodyJson(json);
                    try{
                        // A refused reply goes to buildServerError. Only a 2xx reply that succeed
                        // accepts reaches the typed parse.
                        Response response=OkHttpFactory.doPost(parameter);
                        if(response.isSuccessful()){
                            json=response.body().string();
                            if(!EPJsonUtil.succeed(json)){
                                return buildServerError(json);
                            }
                            return TransferObject.success(EPJsonUtil.toObjectByData(json,RespStaffStatementInfo.class));
                        }
                        response.close();
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    return TransferObject.error("");
                });
    }

    /**
     * 查询营业报表
     */
    public static RxAsyncTask queryBusinessInfo(long time,int dayType){
        // The three business report calls send the same {time, dayType} body. They differ only in
        // endpoint and response type.
        return RxAsyncTask.<RespBusinessInfo>builder()
                .setDataProcessor(()->{
                    Map<String,Object> map=new HashMap<>();
                    map.put("time",time);
                    map.put("dayType",dayType);
                    String json=EPJsonUtil.toJson(map);
                    OkHttpParameter parameter=OkHttpParameter
                            .newPost(buildUrl("/business/merchants/business-statement-module/getBusinessStatementInfo"))
                            .setBodyJson(json);
                    try{
                        // A parse failure in toObjectByData is caught like a network failure and
                        // gives the same empty-message error.
                        Response response=OkHttpFactory.doPost(parameter);
                        if(response.isSuccessful()){
                            json=response.body().string();
                            if(!EPJsonUtil.succeed(json)){
                                return buildServerError(json);
                            }
                            return TransferObject.success(EPJsonUtil.toObjectByData(json,RespBusinessInfo.class));
                        }
                        response.close();
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    return TransferObject.error("");
                });
    }


    /**
     * 查询营业明细
     */
    public static RxAsyncTask queryBusinessDetailInfo(long time,int dayType){
        return RxAsyncTask.<RespBusinessDetailInfo>builder()
                .setDataProcessor(()->{
                    Map<String,Object> map=new HashMap<>();
                    map.put("time",time);
                    map.put("dayType",dayType);
                    String json=EPJsonUtil.toJson(map);
                    OkHttpParameter parameter=OkHttpParameter
                            .newPost(buildUrl("/business/merchants/business-statement-module/getBusinessInfo"))
                            .setBodyJson(json);
                    try{
                        // Uses the same request body as queryBusinessInfo but posts it to
                        // getBusinessInfo, and the data part is read as RespBusinessDetailInfo.
                        Response response=OkHttpFactory.doPost(parameter);
                        if(response.isSuccessful()){
                            json=response.body().string();
                            if(!EPJsonUtil.succeed(json)){
                                return buildServerError(json);
                            }
                            return TransferObject.success(EPJsonUtil.toObjectByData(json,RespBusinessDetailInfo.class));
                        }
                        response.close();
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    return TransferObject.error("");
                });
    }

    /**
     * 财务报表-查询结账明细
     */
    public static RxAsyncTask queryBusinessAdvanceInfo(long time,int dayType){
        return RxAsyncTask.<RespBusinessAdvanceInfo>builder()
                .setDataProcessor(()->{
                    Map<String,Object> map=new HashMap<>();
                    map.put("time",time);
                    map.put("dayType",dayType);
                    String json=EPJsonUtil.toJson(map);
                    OkHttpParameter parameter=OkHttpParameter
                            .newPost(buildUrl("/business/merchants/business-statement-module/getFinanceInfo"))
                            .setBodyJson(json);
                    try{
                        // Posts the same time and dayType body to getFinanceInfo, and the data
                        // part is read as RespBusinessAdvanceInfo.
                        Response response=OkHttpFactory.doPost(parameter);
                        if(response.isSuccessful()){
                            json=response.body().string();
                            if(!EPJsonUtil.succeed(json)){
                                return buildServerError(json);
                            }
                            return TransferObject.success(EPJsonUtil.toObjectByData(json,RespBusinessAdvanceInfo.class));
                        }
                        response.close();
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    return TransferObject.error("");
                });
    }

}
