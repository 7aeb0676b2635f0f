/*
 * Wraps the merchant-binding endpoints: submitting or cancelling a merchant binding audit, polling
 * its status, reading the user status, joining a store and creating one. Every public method
 * except syncQueryUserStatus returns an RxAsyncTask whose data processor does the work: uploading
 * images through syncUploadFile, serialising the request with EPJsonUtil, sending to a URL from
 * buildUrl, and turning the reply into a TransferObject. Each reply goes through the same ladder:
 * a 2xx reply whose body passes EPJsonUtil.succeed gives a success value, a 2xx reply with a
 * failing body gives the server's error, and a non-2xx status or any Throwable ends in the fixed
 * fallback error. A successful join or store creation, and an audit status of 3, call
 * EPApiCommon.syncLastedUserInfo before the result is returned.
 */
package com.easy.pony.api;

import android.location.Address;
import android.location.Geocoder;

import com.easy.pony.component.EPApplication;
import com.easy.pony.model.req.ReqNewMerchant;
import com.easy.pony.model.req.ReqStoreInit;
import com.easy.pony.model.resp.RespCustomer;
import com.easy.pony.model.resp.RespMerchantAudit;
import com.easy.pony.upload.AliYunUploader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.zalvoria.lib.net.OkHttpFactory;
import org.zalvoria.lib.net.OkHttpParameter;
import org.zalvoria.lib.rxjava.RxAsyncTask;
import org.zalvoria.lib.rxjava.TransferObject;

public class EPApiBinding extends EPApiBase {

    //绑定商户
    public static RxAsyncTask submitMerchant(ReqNewMerchant req,List<String> images){
        // The processor mutates req by setting its business licences to the collected key list, so
        // the caller's object holds those keys after the task has run.
        return RxAsyncTask.builder()
                .setDataProcessor(()->{
                    // With images null the licence field of req is left as it was, while an empty
                    // list still sets it to an empty key list.
                    if(images != null){
                        List<String> keyList = new ArrayList<>();
                        for(String p : images){
                            // Entries that isHttp accepts count as already uploaded: their key
                            // comes from AliYunUploader.extractImage instead of a new upload.
                            if(isHttp(p)){
                                String key = AliYunUploader.extractImage(p);
                                keyList.add(key);
                            } else {
                                // Local paths are uploaded synchronously and element 0 of the
                                // result is kept as the key. A null result drops that image
                                // without error, so three paths with one failed upload give two
                                // keys.
                                String[] info = syncUploadFile(p);
                                if(info != null){
                                    keyList.add(info[0]);
                                }
                            }
                        }
                        req.setBusinessLicenses(keyList);
                    }
                    // Serialised only after the key list is set, so the JSON carries the upload
                    // keys rather than the local paths.
                    String json = EPJsonUtil.toJson(req);
                    OkHttpParameter okp =OkHttpParameter
                            .newPost(buildUrl("/business/merchants/binding/submitMerchantAudit"))
                            .setBodyJson(json);
                    try{
                        // Any Throwable from sending, reading the body or parsing lands in the
                        // catch below and reaches the caller only as the fallback error.
                        Response resp = OkHttpFactory.doPost(okp);
                        if(resp.isSuccessful()){
                            // OkHttp's string() reads the whole body and closes it, which is why
                            // close() is needed only on the non-2xx path.
                            String text = resp.body().string();
                            if(EPJsonUtil.succeed(text)){
                                // The data part of the reply is mapped to RespCustomer and handed
                                // back as the success value.
                                RespCustomer customer = EPJsonUtil.toObjectByData(text,RespCustomer.class);
                                return TransferObject.success(customer);
                            } else {
                                return TransferObject.error(EPJsonUtil.error(text));
                            }
                        }
                        resp.close();
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    // Reached after a non-2xx status or a caught Throwable; the caller gets the
                    // same message in both cases.
                    return TransferObject.error("无效数据");
                });
    }

    //取消绑定商户
    public static RxAsyncTask cancelMerchant(){
        return RxAsyncTask.builder()
                .setDataProcessor(()->{
                    // Posts with no body, and success carries only true because the reply's data
                    // is not read.
                    OkHttpParameter okp = OkHttpParameter
                            .newPost(buildUrl("/business/merchants/binding/cannelMerchantAudit"));
                    try{
                        Response resp = OkHttpFactory.doPost(okp);
                        if(resp.isSuccessful()){
                            String text = resp.body().string();
                            if(EPJsonUtil.succeed(text)){
                                return TransferObject.success(true);
                            } else {
                                return TransferObject.error(EPJsonUtil.error(text));
                            }
                        }
                        resp.close();
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    return TransferObject.error("无效数据");
                });
    }

    //查询商户审核状态
    public static RxAsyncTask queryMerchantAudit(){
        return RxAsyncTask.builder()
                .setDataProcessor(()->{
                    OkHttpParameter okp = OkHttpParameter
                            .newGet(buildUrl("/business/merchants/binding/getMerchantsBindingStatus"));
                    try{
                        Response resp = OkHttpFactory.doGet(okp);
                        if(resp.isSuccessful()){
                            String text = resp.body().string();
                            if(EPJsonUtil.succeed(text)){
                                RespMerchantAudit audit = EPJsonUtil.toObjectByData(text,RespMerchantAudit.class);
                                // The audit is returned in every success case; only a non-null
                                // audit whose getBindingStatus() equals 3 first refreshes the user
                                // info.
                                if(audit != null && audit.getBindingStatus() == 3){
                                    // This call sits inside the try, so a throw from it turns the
                                    // result into the fallback error even though the status query
                                    // succeeded.
                                    EPApiCommon.syncLastedUserInfo();
                                }
                                return TransferObject.success(audit);
                            } else {
                                return TransferObject.error(EPJsonUtil.error(text));
                            }
                        }
                        resp.close();
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    return TransferObject.error("无效数据");
                });
    }

    /**
     * Async wrapper around syncQueryUserStatus, so the same request can also run inline from
     * another processor through the sync method.
     */
    public static RxAsyncTask queryUserStatus(){
        return RxAsyncTask.builder()
                .setDataProcessor(()->{
                    return syncQueryUserStatus();
                });
    }

    //查询用户状态
    public static TransferObject syncQueryUserStatus(){
        // Blocks the calling thread for the whole request. Unlike the other methods here, it
        // builds server failures with buildServerError, and on success it returns the raw data
        // part from EPJsonUtil.jsonData.
        OkHttpParameter okp = OkHttpParameter
                .newGet(buildUrl("/business/merchants/binding/getUserStatus"));
        try{
            Response resp = OkHttpFactory.doGet(okp);
            if(resp.isSuccessful()){
                String text = resp.body().string();
                if(EPJsonUtil.succeed(text)){
                    return TransferObject.success(EPJsonUtil.jsonData(text));
                } else {
                    return buildServerError(text);
                }
            }
            resp.close();
        }catch (Throwable e){
            e.printStackTrace();
        }
        return TransferObject.error("无效数据");
    }

    //加入商户
    public static RxAsyncTask joinStore(Map<String,Object> data){
        return RxAsyncTask.builder()
                .setDataProcessor(()->{
                    // The map is serialised as given, so its keys become the JSON field names
                    // posted to staffJoinApply.
                    String json = EPJsonUtil.toJson(data);
                    OkHttpParameter okp = OkHttpParameter
                            .newPost(buildUrl("/business/merchants/binding/staffJoinApply"))
                            .setBodyJson(json);
                    try{
                        Response resp = OkHttpFactory.doPost(okp);
                        if(resp.isSuccessful()){
                            String text = resp.body().string();
                            if(EPJsonUtil.succeed(text)){
                                // The user info is refreshed before true is returned; a throw from
                                // that refresh ends in the fallback error.
                                EPApiCommon.syncLastedUserInfo();
                                return TransferObject.success(true);
                            } else {
                                return TransferObject.error(EPJsonUtil.error(text));
                            }
                        }
                        resp.close();
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    return TransferObject.error("无效数据");
                });
    }

    //创建商户
    public static RxAsyncTask initStore(ReqStoreInit req,List<String> images){
        return RxAsyncTask.builder()
                .setDataProcessor(()->{
                    // Every entry is uploaded, with no isHttp check as in submitMerchant, and
                    // uploads that return null are skipped.
                    List<String> keyList = new ArrayList<>();
                    // Null or empty images leave the licence field of req unchanged, unlike
                    // submitMerchant, where an empty list sets it to an empty list.
                    if(images != null && images.size() > 0){
                        for(String p : images){
                            String[] info = syncUploadFile(p);
                            if(info != null){
                                String key = info[0];
                                keyList.add(key);
                            }
                        }
                        req.setBusinessLicense(keyList);
                    }
                    try {
                        // Geocoding the store address is best effort: getFromLocationName blocks
                        // on a lookup and may throw or find no match, in which case lat and lng
                        // stay unset and the request is still sent.
                        Geocoder gc = new Geocoder(EPApplication.getInstance());
                        List<Address> addrs = gc.getFromLocationName(req.getStoreAddress(),1);
                        if(addrs != null && addrs.size() > 0){
                            Address addr = addrs.get(0);
                            // At most one result is requested and its coordinates are stored as
                            // strings of the doubles, so a latitude of 31.23 is sent as "31.23".
                            req.setLag(String.valueOf(addr.getLatitude()));
                            req.setLng(String.valueOf(addr.getLongitude()));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    String json = EPJsonUtil.toJson(req);
                    OkHttpParameter okp = OkHttpParameter
                            .newPost(buildUrl("/business/merchants/binding/submitStoreInit"))
                            .setBodyJson(json);
                    try{
                        Response resp = OkHttpFactory.doPost(okp);
                        if(resp.isSuccessful()){
                            String text = resp.body().string();
                            if(EPJsonUtil.succeed(text)){
                                // The user info is refreshed before true is returned, inside the
                                // same try as the request.
                                EPApiCommon.syncLastedUserInfo();
                                return TransferObject.success(true);
                            } else {
                                return TransferObject.error(EPJsonUtil.error(text));
                            }
                        }
                        resp.close();
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    return TransferObject.error("无效数据");
                });
    }
}
