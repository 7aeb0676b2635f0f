/*
 * Client calls for vehicle inspection records sent to the insurance-order endpoints: a paged list
 * with optional search, creation of a record after uploading its pictures, and reading one
 * record's detail. Each method returns an RxAsyncTask whose processor sends the request through
 * OkHttpFactory and maps the reply into a TransferObject. A 2xx reply with a failing body gives
 * the server's error message, while a non-2xx status or any Throwable gives the fixed fallback
 * error. newCheckCar must finish every picture upload before it serialises req, because the JSON
 * is built from the picture lists those uploads fill in.
 */
package com.easy.pony.api;

import com.easy.pony.model.req.ReqCheckCar;
import com.easy.pony.model.req.ReqCheckCarItem;
import com.easy.pony.model.resp.RespCheckCarDetail;
import com.easy.pony.model.resp.RespCheckCarItem;
import com.easy.pony.model.resp.RespPageInfo;
import com.easy.pony.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.zalvoria.lib.net.OkHttpFactory;
import org.zalvoria.lib.net.OkHttpParameter;
import org.zalvoria.lib.rxjava.RxAsyncTask;
import org.zalvoria.lib.rxjava.TransferObject;

public class EPApiCheckCar extends EPApiBase {

    //查询验车车辆列表
    public static RxAsyncTask queryCheckCarList(int pageNo,String search){
        return RxAsyncTask.builder()
                .setDataProcessor(()->{
                    Map<String,String> data = new HashMap<>();
                    // Values are sent as strings and the page size is fixed at 10:
                    // queryCheckCarList(2, null) sends pageNo "2", pageSize "10" and no
                    // searchValue key.
                    data.put("pageNo",String.valueOf(pageNo));
                    data.put("pageSize","10");
                    if(search != null){
                        data.put("searchValue",search);
                    }
                    String json = EPJsonUtil.toJson(data);
                    OkHttpParameter okp = OkHttpParameter.newPost(
                            buildUrl("/business/merchants/insurance-order-module/getInsuranceOrderList"))
                            .setBodyJson(json);
                    try{
                        Response resp = OkHttpFactory.doPost(okp);
                        if(resp.isSuccessful()){
                            String text = resp.body().string();
                            if(EPJsonUtil.succeed(text)){
                                // Page metadata and item list are parsed separately from the same
                                // text, then the items are appended to the page object's list
                                // after anything it already held.
                                String page = EPJsonUtil.jsonPage(text);
                                List<RespCheckCarItem> itemList = EPJsonUtil.checkCarItem(text);
                                // If the page part maps to null, getList() throws, and the catch
                                // turns that into the fallback error.
                                RespPageInfo respPageInfo = EPJsonUtil.toObject(page,RespPageInfo.class);
                                if(itemList != null){
                                    respPageInfo.getList().addAll(itemList);
                                }
                                return TransferObject.success(respPageInfo);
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

    //开始验车
    public static RxAsyncTask newCheckCar(ReqCheckCar req){
        return RxAsyncTask.builder()
                .setDataProcessor(()->{
                    // This loop runs outside the try, so a null item list or a throw here is not
                    // caught by this method.
                    for(ReqCheckCarItem i : req.getAddInsuranceOrderContentReqDtoList()){
                        // Each item's pictureList is emptied before refilling, so repeated runs
                        // with the same req do not pile up keys.
                        i.getPictureList().clear();
                        List<String> originalImages = i.getOriginalImages();
                        List<String> pictureList = new ArrayList<>();
                        //上传
                        if(!CommonUtil.isEmpty(originalImages)){
                            for(String p : originalImages){
                                // Every path is uploaded, http addresses included. A failed upload
                                // ends the task with an error, so nothing is sent with pictures
                                // missing from originalImages.
                                String[] info = syncUploadFile(p);
                                if(info == null){
                                    return TransferObject.error("图片上传失败");
                                }
                                pictureList.add(info[0]);
                            }

                            //设置
                            i.getPictureList().addAll(pictureList);
                        }
                    }
                    String json = EPJsonUtil.toJson(req);
                    OkHttpParameter okp = OkHttpParameter.newPost(
                            buildUrl("/business/merchants/insurance-order-module/addInsuranceOrder"))
                            .setBodyJson(json);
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

    //查询验车明细
    public static RxAsyncTask queryCheckCarInfo(int id){
        return RxAsyncTask.builder()
                .setDataProcessor(()->{
                    OkHttpParameter okp = OkHttpParameter.newGet(
                            buildUrl("/business/merchants/insurance-order-module/getInsuranceOrder/"+id));
                    try{
                        Response resp = OkHttpFactory.doGet(okp);
                        if(resp.isSuccessful()){
                            String text = resp.body().string();
                            if(EPJsonUtil.succeed(text)){
                                // The data part is mapped to RespCheckCarDetail and returned
                                // without a null check.
                                return TransferObject.success(EPJsonUtil.toObjectByData(text,RespCheckCarDetail.class));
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
