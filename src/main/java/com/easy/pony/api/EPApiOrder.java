/*
 * Wraps the merchant work-order endpoints as RxAsyncTask instances whose data processor makes a
 * blocking OkHttp call, checks the HTTP status and then the JSON envelope through EPJsonUtil, and
 * returns a TransferObject holding either the parsed payload or an error message. Order creation
 * and update first upload local car pictures through syncUploadFile, then rewrite each content
 * line's staff ids and discount in place before serialising the request. All request work sits
 * inside the lambda given to setDataProcessor, so it runs wherever that task is run.
 * syncQueryOrderDetail is the exception: it runs directly on the caller's thread.
 */
package com.easy.pony.api;

import com.easy.pony.model.req.ReqNewOrder;
import com.easy.pony.model.req.ReqNewOrderDiscount;
import com.easy.pony.model.req.ReqQueryOrder;
import com.easy.pony.model.req.ReqQueryOrderProjectOrParts;
import com.easy.pony.model.req.ReqUpdateCarRecord;
import com.easy.pony.model.req.ReqUpdateOrder;
import com.easy.pony.model.resp.RespCarCards;
import com.easy.pony.model.resp.RespCarRecord;
import com.easy.pony.model.resp.RespCustomer;
import com.easy.pony.model.resp.RespOrder;
import com.easy.pony.model.resp.RespOrderItem;
import com.easy.pony.model.resp.RespPageInfo;
import com.easy.pony.model.resp.RespPartOrProjectInfoDiscount;
import com.easy.pony.upload.AliYunUploader;
import com.easy.pony.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.zalvoria.lib.net.OkHttpFactory;
import org.zalvoria.lib.net.OkHttpParameter;
import org.zalvoria.lib.rxjava.RxAsyncTask;
import org.zalvoria.lib.rxjava.TransferObject;

/**
 * Stateless: every member is static and no fields are kept, so calls share nothing but the URL
 * base from buildUrl.
 */
public class EPApiOrder extends EPApiBase {

    /**
     * Looks up a car and its customer by plate number, which is appended unencoded as a path
     * segment. On success the envelope's data is parsed as a RespCarRecord.
     */
    public static RxAsyncTask queryCarByCp(final String carPlateNumber) {
        return RxAsyncTask.builder().setDataProcessor(()->{
            String url = buildUrl("/business/merchants/work-order-module/getCarCustomer/" + carPlateNumber);
            OkHttpParameter okHttpParameter = OkHttpParameter.newGet(url);

            // The try-with-resources block closes the response on every exit, including the early
            // returns inside it.
            try (Response response = OkHttpFactory.doGet(okHttpParameter)) {
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if (EPJsonUtil.succeed(json)) {
                        RespCarRecord carRecord = EPJsonUtil.toObjectByData(json, RespCarRecord.class);
                        return TransferObject.success(carRecord);
                    }
                    // HTTP succeeded but the envelope reports failure, so the server's own message
                    // is passed through.
                    return TransferObject.error(EPJsonUtil.error(json));
                }
            }catch (Throwable e) {
                e.printStackTrace();
            }
            // A single fixed fallback message covers both a non-2xx status and any thrown
            // exception.
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Creates or updates a car customer record. A null carPictures leaves the request's picture
     * list untouched. Any other list, including an empty one, replaces it with the normalised
     * list.
     */
    public static RxAsyncTask saveOrUpdateCarInfo(final ReqUpdateCarRecord newCarReq, final List<String> carPictures) {
        return RxAsyncTask.builder().setDataProcessor(()->{

            if(carPictures != null) {
                final List<String> finalPictures = new ArrayList<>();
                for (String p : carPictures) {
                    // Entries that isHttp rejects are uploaded and replaced by the first element
                    // of the upload result. A null result drops that picture without an error.
                    // Entries isHttp accepts skip the upload and go through
                    // AliYunUploader.extractImage.
                    if(!isHttp(p)) {
                        String[] uploads = syncUploadFile(p);
                        if (uploads != null) {
                            finalPictures.add(uploads[0]);
                        }
                    } else {
                        finalPictures.add(AliYunUploader.extractImage(p));
                    }
                }
                // The list is written before serialisation, so the JSON sent carries the final
                // picture list; this assumes getAddOrUpdateCarReqDto is non-null.
                newCarReq.getAddOrUpdateCarReqDto().setCarPictures(finalPictures);
            }

            String url = buildUrl("/business/merchants/work-order-module/addOrUpdateCarCustomer");
            String json = EPJsonUtil.toJson(newCarReq);
            OkHttpParameter okHttpParameter = OkHttpParameter.newPost(url)
                    .setBodyJson(json);

            try (Response response = OkHttpFactory.doPost(okHttpParameter)) {
                if (response.isSuccessful()) {
                    String resp = response.body().string();
                    if (EPJsonUtil.succeed(resp)) {
                        // On success the envelope's data is parsed and returned as the saved
                        // RespCustomer.
                        RespCustomer record = EPJsonUtil.toObjectByData(resp, RespCustomer.class);
                        return TransferObject.success(record);
                    }
                    return TransferObject.error(EPJsonUtil.error(resp));
                }
            }catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Creates a work order. Unlike saveOrUpdateCarInfo, every picture is passed to syncUploadFile
     * with no isHttp check, and a null or empty list leaves the request's pictures untouched. Each
     * content line is then normalised in place, and on success the envelope's data is returned as
     * a raw string.
     */
    public static RxAsyncTask newOrder(final ReqNewOrder newOrderReq, final List<String> carPictures) {
        return RxAsyncTask.builder().setDataProcessor(()->{
            final List<String> finalPictures = new ArrayList<>();
            if(carPictures != null && carPictures.size() > 0) {
                for(String p : carPictures) {
                    String[] uploads = syncUploadFile(p);
                    if(uploads != null) {
                        finalPictures.add(uploads[0]);
                    }
                }
                newOrderReq.getWorkOrderReqDto().setCarPictures(finalPictures);
            }

            // This loop mutates the caller's request objects directly.
            // getWorkOrderContentReqDtoList must be non-null.
            for(ReqNewOrderDiscount contentReqDto : newOrderReq.getWorkOrderContentReqDtoList()) {

                // Staff ids that CommonUtil.checkUserId rejects are cleared together with the
                // matching name, so a rejected id never goes out alongside its name. The same rule
                // applies to the sales, construction and quality-testing roles.
                if(!CommonUtil.checkUserId(contentReqDto.getSaleStaffId())) {
                    contentReqDto.setSaleStaffId(null);
                    contentReqDto.setSaleStaffName(null);
                }

                 if(!CommonUtil.checkUserId(contentReqDto.getConstructionStaffId())) {
                     contentReqDto.setConstructionStaffId(null);
                     contentReqDto.setConstructionStaffName(null);
                 }

                if(!CommonUtil.checkUserId(contentReqDto.getQualityTestingStaffId())) {
                    contentReqDto.setQualityTestingStaffId(null);
                    contentReqDto.setQualityTestingStaffName(null);
                }

                // Turns the selected member-card discount into a rate on a ten-point scale, where
                // 10.0 means the line's full unit price.
                RespPartOrProjectInfoDiscount discountInfo = contentReqDto.getDiscountInfo();
                if(discountInfo != null) {
                    // The card id is copied whenever discount info exists, whatever the discount
                    // type.
                    contentReqDto.setMemberCardId(discountInfo.getCardId());
                    // Type 0 copies the discount as given. Types 1 and -1 derive it from the
                    // discounted price: a discounted price of 80 on a unit price of 100 gives 80 /
                    // 100 * 10 = 8.0. Any other type sends 10.0.
                    if(discountInfo.getDiscountType() == 0) {
                        contentReqDto.setDiscount(discountInfo.getDiscount());
                    } else if(discountInfo.getDiscountType() == 1) {
                        contentReqDto.setDiscount((discountInfo.getDiscountedPrice()/ contentReqDto.getUnitPrice()) * 10.0);
                    } else if(discountInfo.getDiscountType() == -1) {
                        // A discounted price at or below 0.001 counts as free and sends exactly
                        // 0.0 instead of a tiny derived rate.
                        if(discountInfo.getDiscountedPrice() <= 0.001) {
                            contentReqDto.setDiscount(0.0);
                        } else {
                            contentReqDto.setDiscount((discountInfo.getDiscountedPrice() / contentReqDto.getUnitPrice()) * 10.0);
                        }
                    } else {
                        contentReqDto.setDiscount(10.0);
                    }
                } else {
                    // No discount info means full price.
                    contentReqDto.setDiscount(10.0);
                }
            }

            String url = buildUrl("/business/merchants/work-order-module/addWorkOrder");
            String json = EPJsonUtil.toJson(newOrderReq);
            OkHttpParameter okHttpParameter = OkHttpParameter.newPost(url)
                    .setBodyJson(json);

            try (Response response = OkHttpFactory.doPost(okHttpParameter)) {
                if (response.isSuccessful()) {
                    String resp = response.body().string();
                    if (EPJsonUtil.succeed(resp)) {
                        // The data field is returned as an unparsed string for the caller to
                        // interpret.
                        String resData = EPJsonUtil.jsonData(resp);
                        return TransferObject.success(resData);
                    }
                    return TransferObject.error(EPJsonUtil.error(resp));
                }
            }catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Uses the same picture upload and per-line normalisation as newOrder, but applied to an
     * update request. Pictures go into getUpdateWorkOrderReqDtoNew, and the request is posted to
     * the update endpoint.
     */
    public static RxAsyncTask updateOrder(final ReqUpdateOrder newUpdateOrder, final List<String> carPictures) {
        return RxAsyncTask.builder().setDataProcessor(()->{
            final List<String> finalPictures = new ArrayList<>();
            if(carPictures != null && carPictures.size() > 0) {
                for(String p : carPictures) {
                    String[] uploads = syncUploadFile(p);
                    if(uploads != null) {
                        finalPictures.add(uploads[0]);
                    }
                }
                newUpdateOrder.getUpdateWorkOrderReqDtoNew().setCarPictures(finalPictures);
            }

            // Applies the same staff-id clearing and ten-point discount rules as the loop in
            // newOrder, so both endpoints receive content lines shaped the same way. The worked
            // example is at newOrder.
            for(ReqNewOrderDiscount contentReqDto : newUpdateOrder.getWorkOrderContentReqDtoList()) {

                if(!CommonUtil.checkUserId(contentReqDto.getSaleStaffId())) {
                    contentReqDto.setSaleStaffId(null);
                    contentReqDto.setSaleStaffName(null);
                }

                if(!CommonUtil.checkUserId(contentReqDto.getConstructionStaffId())) {
                    contentReqDto.setConstructionStaffId(null);
                    contentReqDto.setConstructionStaffName(null);
                }

                if(!CommonUtil.checkUserId(contentReqDto.getQualityTestingStaffId())) {
                    contentReqDto.setQualityTestingStaffId(null);
                    contentReqDto.setQualityTestingStaffName(null);
                }

                RespPartOrProjectInfoDiscount discountInfo = contentReqDto.getDiscountInfo();
                if(discountInfo != null) {
                    contentReqDto.setMemberCardId(discountInfo.getCardId());
                    if(discountInfo.getDiscountType() == 0) {
                        contentReqDto.setDiscount(discountInfo.getDiscount());
                    } else if(discountInfo.getDiscountType() == 1) {
                        contentReqDto.setDiscount((discountInfo.getDiscountedPrice() / contentReqDto.getUnitPrice()) * 10.0);
                    } else if(discountInfo.getDiscountType() == -1) {
                        if(discountInfo.getDiscountedPrice() <= 0.001) {
                            contentReqDto.setDiscount(0.0);
                        } else {
                            contentReqDto.setDiscount((discountInfo.getDiscountedPrice() / contentReqDto.getUnitPrice()) * 10.0);
                        }
                    } else {
                        contentReqDto.setDiscount(10.0);
                    }
                } else {
                    contentReqDto.setDiscount(10.0);
                }
            }

            // On success this endpoint also returns the envelope's data as a raw string, not a
            // parsed object.
            String url = buildUrl("/business/merchants/work-order-module/updateWorkOrderNew");
            String json = EPJsonUtil.toJson(newUpdateOrder);
            OkHttpParameter okHttpParameter = OkHttpParameter.newPost(url)
                    .setBodyJson(json);

            try (Response response = OkHttpFactory.doPost(okHttpParameter)) {
                if (response.isSuccessful()) {
                    String resp = response.body().string();
                    if (EPJsonUtil.succeed(resp)) {
                        String resData = EPJsonUtil.jsonData(resp);
                        return TransferObject.success(resData);
                    }
                    return TransferObject.error(EPJsonUtil.error(resp));
                }
            }catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Fetches the cards held for one car and customer pair, with both ids appended as path
     * segments. The result is parsed as RespCarCards.
     */
    public static RxAsyncTask queryCardOfCar(final int carId, final int customerId) {
        return RxAsyncTask.builder().setDataProcessor(()->{
            String url = buildUrl("/business/merchants/work-order-module/getCard/" + carId + "/" + customerId);
            OkHttpParameter okHttpParameter = OkHttpParameter.newGet(url);

            try (Response response = OkHttpFactory.doGet(okHttpParameter)) {
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if (EPJsonUtil.succeed(json)) {
                        RespCarCards carCards = EPJsonUtil.toObjectByData(json, RespCarCards.class);
                        return TransferObject.success(carCards);
                    }
                    return TransferObject.error(EPJsonUtil.error(json));
                }
            }catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Posts the query as JSON and hands the whole response body to EPJsonUtil.partOrProjectInfo,
     * not just its data field.
     */
    public static RxAsyncTask queryOrderProjectOrPart(final ReqQueryOrderProjectOrParts queryReq) {
        return RxAsyncTask.builder().setDataProcessor(()->{
            String url = buildUrl("/business/merchants/work-order-module/getProjectPartsDetailNew");
            String json = EPJsonUtil.toJson(queryReq);
            OkHttpParameter okHttpParameter = OkHttpParameter.newPost(url)
                    .setBodyJson(json);

            try (Response response = OkHttpFactory.doPost(okHttpParameter)) {
                if (response.isSuccessful()) {
                    String resp = response.body().string();
                    if (EPJsonUtil.succeed(resp)) {
                        return TransferObject.success(EPJsonUtil.partOrProjectInfo(resp));
                    }
                    return TransferObject.error(EPJsonUtil.error(resp));
                }
            }catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Loads one page of orders. Page metadata and the item list are parsed separately from the
     * same response body, then merged.
     */
    public static RxAsyncTask queryOrderList(final ReqQueryOrder queryOrder) {
        return RxAsyncTask.builder().setDataProcessor(()->{
            String url = buildUrl("/business/merchants/work-order-module/getOrderList");
            String json = EPJsonUtil.toJson(queryOrder);
            OkHttpParameter okHttpParameter = OkHttpParameter.newPost(url)
                    .setBodyJson(json);

            try (Response response = OkHttpFactory.doPost(okHttpParameter)) {
                if (response.isSuccessful()) {
                    String resp = response.body().string();
                    if (EPJsonUtil.succeed(resp)) {

                        String pageJson = EPJsonUtil.jsonPage(resp);
                        List<RespOrderItem> orderItems = EPJsonUtil.orderItems(resp);
                        // The items are appended to whatever list RespPageInfo already holds
                        // rather than replacing it. A null item list leaves the page unchanged.
                        RespPageInfo pageInfo = EPJsonUtil.toObject(pageJson, RespPageInfo.class);
                        if(orderItems != null) {
                            pageInfo.getList().addAll(orderItems);
                        }
                        return TransferObject.success(pageInfo);
                    }
                    return TransferObject.error(EPJsonUtil.error(resp));
                }
            }catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Asynchronous wrapper around syncQueryOrderDetail, producing the same TransferObject inside a
     * task.
     */
    public static RxAsyncTask queryOrderDetail(final int orderId) {
        return RxAsyncTask.builder().setDataProcessor(()->{
            return syncQueryOrderDetail(orderId);
        });
    }

    /**
     * Runs the detail request directly on the calling thread. It returns the same success and
     * error shapes as the task-based methods.
     */
    public static TransferObject syncQueryOrderDetail(final int orderId) {
        String url = buildUrl("/business/merchants/work-order-module/getWorkOrderDeatil/" + orderId);
        OkHttpParameter okHttpParameter = OkHttpParameter.newGet(url);

        try (Response response = OkHttpFactory.doGet(okHttpParameter)) {
            if (response.isSuccessful()) {
                String json = response.body().string();
                if (EPJsonUtil.succeed(json)) {
                    RespOrder orderItem = EPJsonUtil.toObjectByData(json, RespOrder.class);
                    // The requested orderId is written into the work-order info, so the result
                    // carries it whatever id the payload held. A null payload is still returned as
                    // a success.
                    if(orderItem != null) {
                        orderItem.getWorkOrderInfo().setId(orderId);
                    }
                    return TransferObject.success(orderItem);
                }
                return TransferObject.error(EPJsonUtil.error(json));
            }
        }catch (Throwable e) {
            e.printStackTrace();
        }
        return TransferObject.error("无效数据");
    }

    /**
     * Fetches the value from the getNoLicensePlateNumber endpoint and returns the envelope's data
     * as a raw string.
     */
    public static RxAsyncTask queryCarNoCp() {
        return RxAsyncTask.builder().setDataProcessor(()->{
            String url = buildUrl("/business/merchants/work-order-module/getNoLicensePlateNumber");
            OkHttpParameter okHttpParameter = OkHttpParameter.newGet(url);

            try (Response response = OkHttpFactory.doGet(okHttpParameter)) {
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if (EPJsonUtil.succeed(json)) {
                        String carNoCp = EPJsonUtil.jsonData(json);
                        return TransferObject.success(carNoCp);
                    }
                    return TransferObject.error(EPJsonUtil.error(json));
                }
            }catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }
}
