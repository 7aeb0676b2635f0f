/*
 * Wraps the server's common lookup endpoints as RxAsyncTask factories: order options, member and
 * meal cards, staff, parts and projects, customers, stores, car brands and the current user. Each
 * task's DataProcessor makes a blocking OkHttp call and turns the reply into a TransferObject. The
 * requests share one path: build the URL with the inherited buildUrl, send a GET or a JSON POST,
 * and read the body as a string. EPJsonUtil.succeed then checks the body, and the code either
 * wraps the EPJsonUtil-parsed result in TransferObject.success or returns buildServerError.
 * Non-2xx statuses and any thrown error fall through to TransferObject.error. queryCustomerCar and
 * syncLastedUserInfo return TransferObject directly so other processors can call them inline, and
 * syncLastedUserInfo also writes the fetched fields into the user held by EPContext.
 */
package com.easy.pony.api;

import com.easy.pony.component.EPContext;
import com.easy.pony.model.UserEntity;
import com.easy.pony.model.resp.RespCarBrandTypeConfig;
import com.easy.pony.model.resp.RespCarMealCardItem;
import com.easy.pony.model.resp.RespCustomerAndCar;
import com.easy.pony.model.resp.RespCustomerInfo;
import com.easy.pony.model.resp.RespMealCardInfo;
import com.easy.pony.model.resp.RespMemberCardInfo;
import com.easy.pony.model.resp.RespUserLatestInfo;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.zalvoria.lib.net.OkHttpFactory;
import org.zalvoria.lib.net.OkHttpParameter;
import org.zalvoria.lib.rxjava.DataProcessor;
import org.zalvoria.lib.rxjava.RxAsyncTask;
import org.zalvoria.lib.rxjava.TransferObject;
import org.zw.android.framework.util.StringUtils;

/**
 * Declares no fields, and every method is static, so the only shared state touched here is the
 * EPContext user updated by syncLastedUserInfo.
 */
public class EPApiCommon extends EPApiBase {

    /**
     * The option code is concatenated into the path without encoding, so optionCode "X" requests
     * .../fetchSelectOptionInfo/X; a null argument becomes the literal segment "null".
     */
    public static RxAsyncTask queryOrderOption(String optionCode) {
        // The lambda becomes the task's DataProcessor; building the task sends nothing, because
        // the HTTP work sits inside the processor.
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter para = OkHttpParameter.newGet(buildUrl("/business/systemcode/config/fetchSelectOptionInfo/" + optionCode));
            try {
                Response response = OkHttpFactory.doGet(para);
                // OkHttp's isSuccessful is true only for status codes 200 to 299; any other status
                // skips parsing entirely.
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory and can be called only once per
                    // response, so the text is kept in json for both the check and the parse.
                    String json = response.body().string();
                    // A 2xx reply can still carry a server-side failure, so the payload itself is
                    // checked before it is parsed; a rejected payload goes to buildServerError
                    // instead of the generic error.
                    if (EPJsonUtil.succeed(json))
                        return TransferObject.success(EPJsonUtil.orderOption(json));
                    else
                        return buildServerError(json);
                }
                // Reached only when the status is not 2xx; the response is closed here and control
                // falls through to the generic error below.
                response.close();
            } catch (Throwable e) {
                // The catch takes any Throwable, including network I/O failures and exceptions
                // thrown while parsing, and logs it, so callers see only the generic error and
                // never an exception.
                e.printStackTrace();
            }
            // Shared fallback for a non-2xx status or a caught exception, carrying a fixed
            // message.
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Both arguments become path segments in order, so type "a" and codeKey "b" request
     * .../fetchCascadeSelectOptionInfo/a/b.
     */
    public static RxAsyncTask queryOrderOptionItem(String type, String codeKey) {
        // Uses an anonymous DataProcessor rather than a lambda; the request flow is the same as in
        // queryOrderOption.
        return RxAsyncTask.builder().setDataProcessor(new DataProcessor() {
            @Override
            public Object onProcessor() {
                OkHttpParameter para = OkHttpParameter.newGet(buildUrl("/business/systemcode/config/fetchCascadeSelectOptionInfo/" + type + "/" + codeKey));
                try {
                    Response response = OkHttpFactory.doGet(para);
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        if (EPJsonUtil.succeed(json))
                            return TransferObject.success(EPJsonUtil.orderOptionItem(json));
                        else
                            return buildServerError(json);
                    }
                    response.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Unlike the other requests, this fallback error carries a null message.
                return TransferObject.error(null);
            }
        });
    }

    /**
     * Sends a JSON POST for the first page with a fixed page size of 100. For example, state 2
     * gives the body map {pageNo:"0", pageSize:"100", state:"2"}.
     */
    public static RxAsyncTask queryMemberCards(Integer state) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, String> map = new HashMap<>();
            map.put("pageNo", "0");
            map.put("pageSize", "100");
            // A null state leaves the key out of the body rather than sending an empty value.
            if (state != null) map.put("state", String.valueOf(state));
            // All map values are strings, so the numbers reach the server as JSON strings.
            String json = EPJsonUtil.toJson(map);
            OkHttpParameter para = OkHttpParameter.newPost(buildUrl("/business/common/getMemberCardList"))
                    .setBodyJson(json);
            try {
                Response response = OkHttpFactory.doPost(para);
                if (response.isSuccessful()) {
                    String json2 = response.body().string();
                    if (EPJsonUtil.succeed(json2))
                        return TransferObject.success(EPJsonUtil.memberCardItems(json2));
                    else
                        return buildServerError(json2);
                }
                response.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Builds the same page-0, size-100 body with an optional state as queryMemberCards, but posts
     * it to the meal-card list and parses it with mealCardItems.
     */
    public static RxAsyncTask queryMealCards(Integer state) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, String> map = new HashMap<>();
            map.put("pageNo", "0");
            map.put("pageSize", "100");
            if (state != null) map.put("state", String.valueOf(state));
            String json = EPJsonUtil.toJson(map);
            OkHttpParameter para = OkHttpParameter.newPost(buildUrl("/business/common/getSetMealCardList"))
                    .setBodyJson(json);
            try {
                Response response = OkHttpFactory.doPost(para);
                if (response.isSuccessful()) {
                    String json2 = response.body().string();
                    if (EPJsonUtil.succeed(json2))
                        return TransferObject.success(EPJsonUtil.mealCardItems(json2));
                    else
                        return buildServerError(json2);
                }
                response.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * A parameterless GET whose reply is parsed by departStaffs.
     */
    public static RxAsyncTask queryStaffs() {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter para = OkHttpParameter.newGet(buildUrl("/business/common/getDepartmentStaffList"));
            try {
                Response response = OkHttpFactory.doGet(para);
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if (EPJsonUtil.succeed(json))
                        return TransferObject.success(EPJsonUtil.departStaffs(json));
                    else
                        return buildServerError(json);
                }
                response.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Delegates with type id 1, giving the path .../getPartsProjectRootNodeList/1.
     */
    public static RxAsyncTask queryProject() {
        return queryPartOrProject(1);
    }

    /**
     * Delegates with type id 0, giving the path .../getPartsProjectRootNodeList/0.
     */
    public static RxAsyncTask queryPart() {
        return queryPartOrProject(0);
    }

    /**
     * Both callers share this endpoint and the repertoryParts parser; only the trailing type id
     * differs.
     */
    private static RxAsyncTask queryPartOrProject(int typeId) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter para = OkHttpParameter.newGet(buildUrl("/business/common/getPartsProjectRootNodeList/" + typeId));
            try {
                Response response = OkHttpFactory.doGet(para);
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if (EPJsonUtil.succeed(json))
                        return TransferObject.success(EPJsonUtil.repertoryParts(json));
                    else
                        return buildServerError(json);
                }
                response.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Passes a null searchValue, which the isEmpty check in the full overload then leaves out of
     * the request.
     */
    public static RxAsyncTask queryProjectItems(Integer nodeTypeId, Integer isEnable) {
        return queryProjectItems(nodeTypeId, null, isEnable);
    }

    /**
     * Posts page 1 with size 999, and adds each filter only when it is present. For example, (5,
     * "", null) sends {pageNo:"1", pageSize:"999", projectTypeId:"5"}.
     */
    public static RxAsyncTask queryProjectItems(Integer nodeTypeId, String searchValue, Integer isEnable) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, String> map = new HashMap<>();
            map.put("pageNo", "1");
            map.put("pageSize", "999");
            if (nodeTypeId != null) {
                map.put("projectTypeId", String.valueOf(nodeTypeId));
            }
            // isEmpty rejects both null and "", so a blank search string adds no searchValue key.
            if (!StringUtils.isEmpty(searchValue)) {
                map.put("searchValue", searchValue);
            }
            if (isEnable != null) {
                map.put("isEnable", String.valueOf(isEnable));
            }
            String json = EPJsonUtil.toJson(map);
            OkHttpParameter para = OkHttpParameter.newPost(buildUrl("/business/common/getProjectList"))
                    .setBodyJson(json);
            try {
                Response response = OkHttpFactory.doPost(para);
                if (response.isSuccessful()) {
                    String json2 = response.body().string();
                    if (EPJsonUtil.succeed(json2))
                        return TransferObject.success(EPJsonUtil.projectItems(json2));
                    else
                        return buildServerError(json2);
                }
                response.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Passes a null searchValue through to the full parts overload.
     */
    public static RxAsyncTask queryPartItems(Integer nodeTypeId, Integer isEnable) {
        return queryPartItems(nodeTypeId, null, isEnable);
    }

    /**
     * Mirrors queryProjectItems but sends the node id under partsTypeId, posts to the parts stock
     * list, and parses the reply with repertoryPartItems.
     */
    public static RxAsyncTask queryPartItems(Integer nodeTypeId, String searchValue, Integer isEnable) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, String> map = new HashMap<>();
            map.put("pageNo", "1");
            map.put("pageSize", "999");
            if (nodeTypeId != null) {
                map.put("partsTypeId", String.valueOf(nodeTypeId));
            }
            if (!StringUtils.isEmpty(searchValue)) {
                map.put("searchValue", searchValue);
            }
            if (isEnable != null) {
                map.put("isEnable", String.valueOf(isEnable));
            }
            String json = EPJsonUtil.toJson(map);
            OkHttpParameter para = OkHttpParameter.newPost(buildUrl("/business/common/getPartsStockList"))
                    .setBodyJson(json);
            try {
                Response response = OkHttpFactory.doPost(para);
                if (response.isSuccessful()) {
                    String json2 = response.body().string();
                    if (EPJsonUtil.succeed(json2))
                        return TransferObject.success(EPJsonUtil.repertoryPartItems(json2));
                    else
                        return buildServerError(json2);
                }
                response.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Chains two requests in one processor: it looks up the customer by phone, then fetches that
     * customer's cars to attach their plate numbers.
     */
    public static RxAsyncTask queryCustomerByPhone(String phone) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter para = OkHttpParameter.newGet(buildUrl("/business/common/getCustomerByTelephone/" + phone));
            try {
                Response response = OkHttpFactory.doGet(para);
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if (EPJsonUtil.succeed(json)) {
                        RespCustomerInfo customerInfo = EPJsonUtil.toObjectByData(json, RespCustomerInfo.class);
                        // If the parsed customer or its id is null, the car lookup is skipped and
                        // the customer object, possibly null, is still returned as success.
                        if (customerInfo != null && customerInfo.getId() != null) {
                            // Runs the car request synchronously on the same worker, so this task
                            // finishes only after both requests complete.
                            TransferObject customerCar = queryCustomerCar(customerInfo.getId());
                            // A failed car lookup is ignored, and the customer is returned without
                            // plate numbers instead of failing the whole query.
                            if (customerCar.isOk()) {
                                RespCustomerAndCar car = (RespCustomerAndCar) customerCar.obj;
                                // Plates are copied only when the car reply has a non-null list,
                                // so the customer's existing value is not overwritten with null.
                                if (car != null && car.getLicensePlateNumberResDtoList() != null) {
                                    customerInfo.setLicensePlateNumbers(car.getLicensePlateNumberResDtoList());
                                }
                            }
                        }
                        return TransferObject.success(customerInfo);
                    } else
                        return buildServerError(json);
                }
                response.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Exposes the synchronous helper as a task by calling it from the processor.
     */
    public static RxAsyncTask queryCustomerCarById(int customerId) {
        return RxAsyncTask.builder().setDataProcessor(() -> queryCustomerCar(customerId));
    }

    /**
     * Returns a TransferObject directly instead of a task so queryCustomerByPhone can call it
     * inline; it follows the same success, server-error and generic-error branches.
     */
    private static TransferObject queryCustomerCar(int customerId) {
        OkHttpParameter para = OkHttpParameter.newGet(buildUrl("/business/common/getCustomerAndAllCarList/" + customerId));
        try {
            Response response = OkHttpFactory.doGet(para);
            if (response.isSuccessful()) {
                String json = response.body().string();
                if (EPJsonUtil.succeed(json)) {
                    return TransferObject.success(EPJsonUtil.toObjectByData(json, RespCustomerAndCar.class));
                } else
                    return buildServerError(json);
            }
            response.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return TransferObject.error("无效数据");
    }

    /**
     * A GET keyed by customer id whose reply is parsed by selectMemberCards.
     */
    public static RxAsyncTask queryCustomerMemberCard(int customerId) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter para = OkHttpParameter.newGet(buildUrl("/business/common/getCustomerMenberCard/" + customerId));
            try {
                Response response = OkHttpFactory.doGet(para);
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if (EPJsonUtil.succeed(json))
                        return TransferObject.success(EPJsonUtil.selectMemberCards(json));
                    else
                        return buildServerError(json);
                }
                response.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Pages through customers ten at a time using the caller's pageNo. Unlike the item queries,
     * keyWord is put into the body unconditionally, without an emptiness check.
     */
    public static RxAsyncTask searchCustomer(String keyWord, int pageNo) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, String> req = new HashMap<>();
            req.put("pageNo", String.valueOf(pageNo));
            req.put("pageSize", "10");
            req.put("searchValue", keyWord);
            OkHttpParameter para = OkHttpParameter.newPost(buildUrl("/business/common/getCustomerList"))
                    .setBodyJson(EPJsonUtil.toJson(req));
            try {
                Response response = OkHttpFactory.doPost(para);
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if (EPJsonUtil.succeed(json))
                        return TransferObject.success(EPJsonUtil.searchCustomer(json));
                    else
                        return buildServerError(json);
                }
                response.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Fetches one member card by id and maps the payload's data onto RespMemberCardInfo.
     */
    public static RxAsyncTask queryMemberCarDetail(int memberCardId) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter para = OkHttpParameter.newGet(buildUrl("/business/common/getMemberCard/" + memberCardId));
            try {
                Response response = OkHttpFactory.doGet(para);
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if (EPJsonUtil.succeed(json))
                        return TransferObject.success(EPJsonUtil.toObjectByData(json, RespMemberCardInfo.class));
                    else
                        return buildServerError(json);
                }
                response.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Fetches one meal card by id and maps the payload's data onto RespMealCardInfo.
     */
    public static RxAsyncTask queryMealCarDetail(int mealCardId) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter para = OkHttpParameter.newGet(buildUrl("/business/common/getSetMealCard/" + mealCardId));
            try {
                Response response = OkHttpFactory.doGet(para);
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if (EPJsonUtil.succeed(json))
                        return TransferObject.success(EPJsonUtil.toObjectByData(json, RespMealCardInfo.class));
                    else
                        return buildServerError(json);
                }
                response.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * A parameterless GET whose reply is parsed by storeList.
     */
    public static RxAsyncTask queryStoreList() {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter para = OkHttpParameter.newGet(buildUrl("/business/common/getStoreList"));
            try {
                Response response = OkHttpFactory.doGet(para);
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if (EPJsonUtil.succeed(json))
                        return TransferObject.success(EPJsonUtil.storeList(json));
                    else
                        return buildServerError(json);
                }
                response.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * A parameterless GET whose reply is parsed by carBrands.
     */
    public static RxAsyncTask queryCarBrand() {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter para = OkHttpParameter.newGet(buildUrl("/business/common/getCarBrand"));
            try {
                Response response = OkHttpFactory.doGet(para);
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if (EPJsonUtil.succeed(json))
                        return TransferObject.success(EPJsonUtil.carBrands(json));
                    else
                        return buildServerError(json);
                }
                response.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * The brand id becomes the final path segment, and the reply is parsed by carBrandTypes.
     */
    public static RxAsyncTask queryCarBrandType(int brandId) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter para = OkHttpParameter.newGet(buildUrl("/business/common/getCarType/" + brandId));
            try {
                Response response = OkHttpFactory.doGet(para);
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if (EPJsonUtil.succeed(json))
                        return TransferObject.success(EPJsonUtil.carBrandTypes(json));
                    else
                        return buildServerError(json);
                }
                response.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Uses the getCarListByType endpoint with the given id and maps the payload's data onto
     * RespCarBrandTypeConfig.
     */
    public static RxAsyncTask queryCarBrandTypeConfig(int brandId) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter para = OkHttpParameter.newGet(buildUrl("/business/common/getCarListByType/" + brandId));
            try {
                Response response = OkHttpFactory.doGet(para);
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if (EPJsonUtil.succeed(json))
                        return TransferObject.success(EPJsonUtil.toObjectByData(json, RespCarBrandTypeConfig.class));
                    else
                        return buildServerError(json);
                }
                response.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }
    /**
     * Fetches a single customer meal card by the given id and maps the payload's data onto
     * RespCarMealCardItem.
     */
    public static RxAsyncTask queryCarMemberCard(int customerMealCardId) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter para = OkHttpParameter.newGet(buildUrl("/business/common/getCustomerSetMealCard/" + customerMealCardId));
            try {
                Response response = OkHttpFactory.doGet(para);
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if (EPJsonUtil.succeed(json))
                        return TransferObject.success(EPJsonUtil.toObjectByData(json, RespCarMealCardItem.class));
                    else
                        return buildServerError(json);
                }
                response.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Fetches the customer's meal-card list by customer id and parses it with carCards.
     */
    public static RxAsyncTask queryCarMealCard(int customerId) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter para = OkHttpParameter.newGet(buildUrl("/business/common/getCustomerSetMealCardList/" + customerId));
            try {
                Response response = OkHttpFactory.doGet(para);
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if (EPJsonUtil.succeed(json))
                        return TransferObject.success(EPJsonUtil.carCards(json));
                    else
                        return buildServerError(json);
                }
                response.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Runs the synchronous user refresh inside a task.
     */
    public static RxAsyncTask queryUserNewInfo() {
        return RxAsyncTask.builder().setDataProcessor(() -> syncLastedUserInfo());
    }
    /**
     * Public and synchronous, so it can be called outside a task. On success it copies the fresh
     * fields onto the EPContext user, saves it, and only then returns the parsed info.
     */
    public static TransferObject syncLastedUserInfo() {
        OkHttpParameter para = OkHttpParameter.newGet(buildUrl("/business/common/getLatestUserInfo"));
        try {
            Response response = OkHttpFactory.doGet(para);
            if (response.isSuccessful()) {
                String json = response.body().string();
                if (EPJsonUtil.succeed(json)) {
                    // If the payload has no data and this yields null, the getters below throw,
                    // and the catch turns that into the generic error without saving anything.
                    RespUserLatestInfo info = EPJsonUtil.toObjectByData(json, RespUserLatestInfo.class);
                    //save data
                    UserEntity user = EPContext.instance().getUser();
                    user.setToken(info.getToken());
                    user.setStoreName(info.getStoreName());
                    user.setStoreId(info.getStoreId());
                    user.setPhone(info.getPhone());
                    user.setOfficialAccountConfigured(info.isOfficialAccountConfigured());
                    user.setOfficialAccountPicture(info.getOfficialAccountPicture());
                    user.setOpenPayment(info.getOpenPayment());
                    user.setOpenPrepaidCard(info.getOpenPrepaidCard());
                    // Called after every setter, so the saved user already carries all of the
                    // fetched fields.
                    EPContext.instance().save(user);
                    // Returns the parsed server info rather than the updated user.
                    return TransferObject.success(info);
                } else
                    return buildServerError(json);
            }
            // Reached only for a non-2xx status; the cached user is left untouched.
            response.close();
        } catch (Throwable e) {
            // Any failure, including a missing EPContext user, is logged here, and the method
            // returns the generic error.
            e.printStackTrace();
        }
        return TransferObject.error("无效数据");
    }
}
