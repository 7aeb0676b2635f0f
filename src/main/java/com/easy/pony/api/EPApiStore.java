/*
 * Sends store and merchant profile saves and the store switch to the server as RxAsyncTask
 * processors. Both save methods first normalise a list of image paths into the request. A local
 * path is uploaded through syncUploadFile and replaced by the first returned string, and an http
 * path is reduced with AliYunUploader.extractImage. saveOrUpdateStore also geocodes the store
 * address with the Android Geocoder to fill in latitude and longitude before posting. changeStore
 * replaces the logged-in user in EPContext with the server's reply, then reloads and resets
 * EPContextData.
 */
package com.easy.pony.api;

import android.location.Address;
import android.location.Geocoder;

import com.easy.pony.component.EPApplication;
import com.easy.pony.component.EPContext;
import com.easy.pony.component.EPContextData;
import com.easy.pony.model.UserEntity;
import com.easy.pony.model.req.ReqNewMerchant;
import com.easy.pony.model.req.ReqNewStore;
import com.easy.pony.upload.AliYunUploader;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.zalvoria.lib.net.OkHttpFactory;
import org.zalvoria.lib.net.OkHttpParameter;
import org.zalvoria.lib.rxjava.RxAsyncTask;
import org.zalvoria.lib.rxjava.TransferObject;

/**
 * 门店管理
 */

public class EPApiStore extends EPApiBase {

    public static RxAsyncTask saveOrUpdateStore(ReqNewStore store,List<String> imageList){
        return RxAsyncTask.builder()
                .setDataProcessor(()->{
                String[] ret=null;
                // A null imageList leaves the request's licence list as the caller set it, and an
                // empty one sets an empty list.
                if(imageList!=null) {
                    List<String> list = new ArrayList<>();
                    for (String s : imageList) {
                        if(!isHttp(s)) {
                            ret = syncUploadFile(s);
                            // A failed upload is dropped without an error, so the list just gets
                            // shorter and the save still goes ahead. For example, three local
                            // images with one failed upload send two entries.
                            if(ret!=null)list.add(ret[0]);
                        }
                        else{
                            list.add(AliYunUploader.extractImage(s));
                        }
                    }
                    store.setBusinessLicense(list);
                }
                // Any geocoding exception is swallowed, so the store is still saved, without fresh
                // coordinates. Only the first match is asked for and used.
                try {
                    Geocoder kit = new Geocoder(EPApplication.getInstance());
                    List<Address> list = kit.getFromLocationName(store.getStoreAddress(), 1);
                    if (list!=null && list.size() > 0) {
                        Address a = list.get(0);
                        // The latitude goes into setLag and the longitude into setLng, both as
                        // String.valueOf(double) text.
                        store.setLag(String.valueOf(a.getLatitude()));
                        store.setLng(String.valueOf(a.getLongitude()));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                String json= EPJsonUtil.toJson(store);
                OkHttpParameter parameter=OkHttpParameter.newPost(buildUrl("/business/merchants/storeInfoSubmit")).setBodyJson(json);
                try{
                    Response response=OkHttpFactory.doPost(parameter);
                    if(response.isSuccessful()){
                        json=response.body().string();
                        if(EPJsonUtil.succeed(json)){
                            return TransferObject.success(true);
                        }
                        else{
                            return TransferObject.error(EPJsonUtil.error(json));
                        }
                    }
                    response.close();
                }catch (Throwable e){
                    e.printStackTrace();
                }
                return TransferObject.error("无效数据");
            });
    }


    /**
     * 切换门店
     */
    public static RxAsyncTask changeStore(int id){
        return RxAsyncTask.builder().setDataProcessor(()->{
            // The POST has no body, so the target store travels only as the id in the path.
            OkHttpParameter parameter=OkHttpParameter.newPost(buildUrl("/business/merchants/changeStore/"+id));
            try{
                Response response=OkHttpFactory.doPost(parameter);
                if(response.isSuccessful()){
                    String json=response.body().string();
                    if(EPJsonUtil.succeed(json)){
                        // The reply's data is parsed as a full UserEntity and saved to EPContext
                        // first. Then EPContextData runs loadMyInfo and reset, in that order.
                        UserEntity user=EPJsonUtil.toObjectByData(json,UserEntity.class);
                        EPContext.instance().save(user);
                        EPContextData.getInstance().loadMyInfo();
                        EPContextData.getInstance().reset();
                        return TransferObject.success(true);
                    }
                    else{
                        return TransferObject.error(EPJsonUtil.error(json));
                    }
                }
                response.close();
            }catch (Throwable e){
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });

    }

    /**
     * Uses the same image handling as saveOrUpdateStore but skips geocoding and writes the list
     * through setBusinessLicenses.
     */
    public static RxAsyncTask updateMerchant(ReqNewMerchant merchant,List<String> imageList){
        return RxAsyncTask.builder()
                .setDataProcessor(()->{
                    String[] ret=null;
                    if(imageList!=null) {
                        List<String> list = new ArrayList<>();
                        for (String s : imageList) {
                            if(!isHttp(s)) {
                                ret = syncUploadFile(s);
                                if(ret!=null)list.add(ret[0]);
                            }
                            else{
                                list.add(AliYunUploader.extractImage(s));
                            }
                        }
                        merchant.setBusinessLicenses(list);
                    }
                    String json=EPJsonUtil.toJson(merchant);
                    OkHttpParameter parameter=OkHttpParameter.newPost(buildUrl("/business/merchants/updateMerchantsInfo")).setBodyJson(json);
                    try{
                        Response response=OkHttpFactory.doPost(parameter);
                        if(response.isSuccessful()){
                            json=response.body().string();
                            if(EPJsonUtil.succeed(json)){
                                return TransferObject.success(true);
                            }
                            else{
                                return TransferObject.error(EPJsonUtil.error(json));
                            }
                        }
                        response.close();
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    return TransferObject.error("无效数据");
                });
    }

}
