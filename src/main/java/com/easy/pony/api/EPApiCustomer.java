/*
 * Wraps the customer-module endpoints as RxAsyncTask builders whose data processor makes one HTTP
 * call and turns the reply into a TransferObject. Paged lists go through queryPage, which POSTs a
 * JSON page request and fills a RespPageInfo with items from a per-endpoint EPJsonUtil parser.
 * Single records go through queryObject, which GETs a path with the id appended and maps the
 * reply's data onto a given class. The hand-written calls follow the same shape: success only when
 * the HTTP status is successful and EPJsonUtil.succeed accepts the body, buildServerError when the
 * body reports failure, and the fixed "无效数据" error on a bad status or any thrown error.
 */
package com.easy.pony.api;

import com.easy.pony.model.req.ReqNewCustomer;
import com.easy.pony.model.resp.RespCustomerCarInfo;
import com.easy.pony.model.resp.RespCustomerInfo2;
import com.easy.pony.model.resp.RespCustomerMealCardInfo;
import com.easy.pony.model.resp.RespCustomerMemberCardInfo;
import com.easy.pony.model.resp.RespPageInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import okhttp3.Response;

import org.zalvoria.lib.net.OkHttpFactory;
import org.zalvoria.lib.net.OkHttpParameter;
import org.zalvoria.lib.rxjava.RxAsyncTask;
import org.zalvoria.lib.rxjava.TransferObject;
import org.zw.android.framework.util.StringUtils;

// Customers, their cars, and the cards they hold. Paged lists are 10 a page, pageNo from 1.
public class EPApiCustomer extends EPApiBase {

    /**
     * Every path below is this prefix plus an endpoint, passed through buildUrl; for example
     * queryCarInfo(7) asks for PREFIX + "/getCarInfo/7".
     */
    private static final String PREFIX = "/business/merchants/customer-module";

    public static RxAsyncTask queryCustomerList(int pageNo) {
        // A null key makes queryPage skip the filter, so the body holds only pageNo and pageSize.
        return queryPage(PREFIX + "/getCustomerList", pageNo, null, null, EPJsonUtil::customerItems);
    }

    public static RxAsyncTask queryCarList(int pageNo, String searchKey) {
        // searchKey is sent as searchValue and left out when empty, so page 2 with "" sends
        // {pageNo:"2", pageSize:"10"}.
        return queryPage(PREFIX + "/getCarList", pageNo, "searchValue", searchKey, EPJsonUtil::carItems);
    }

    public static RxAsyncTask queryMealCardExpenseList(int pageNo, int cardId) {
        // The card id is sent as text under "id", so cardId 15 becomes "id":"15".
        return queryPage(PREFIX + "/getMealCardExpenseList", pageNo, "id", String.valueOf(cardId), EPJsonUtil::carInfoMealCardExpenses);
    }

    public static RxAsyncTask queryMemberCardExpenseList(int pageNo, int customerMemberCardId) {
        // Uses the same "id" key as the meal card list, but the value here is a customer member
        // card id.
        return queryPage(PREFIX + "/getMemberCardExpenseList", pageNo, "id", String.valueOf(customerMemberCardId), EPJsonUtil::carInfoMemberCardExpenses);
    }

    // A null result means the customer was not found.
    public static RxAsyncTask queryCustomerInfo(int customerId) {
        // The id goes in the path, not a body, and the reply's data is mapped onto
        // RespCustomerInfo2.
        return queryObject(PREFIX + "/getCustomerInfo/" + customerId, RespCustomerInfo2.class);
    }

    // A null result means the car was not found.
    public static RxAsyncTask queryCarInfo(int carId) {
        return queryObject(PREFIX + "/getCarInfo/" + carId, RespCustomerCarInfo.class);
    }

    public static RxAsyncTask queryCarInfoMealCardInfo(int carCardId) {
        return queryObject(PREFIX + "/getCarMealCardInfo/" + carCardId, RespCustomerMealCardInfo.class);
    }

    public static RxAsyncTask queryCustomerMemberCardInfo(int customerMemberCardId) {
        return queryObject(PREFIX + "/getCustomerMemberCardInfo/" + customerMemberCardId, RespCustomerMemberCardInfo.class);
    }

    // Creates the customer when req has no id, otherwise updates it.
    public static RxAsyncTask saveOrUpdateCustomer(ReqNewCustomer req) {
        // This call does not go through queryPage or queryObject because it POSTs a whole request
        // object and answers only success(true), reading no data from the reply.
        return RxAsyncTask.builder().setDataProcessor(() -> {
            // req is serialised as it stands; its fields are not checked here.
            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl(PREFIX + "/saveOrUpdateCustomer"))
                    .setBodyJson(EPJsonUtil.toJson(req));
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
                // Reached only on a non-successful status: the response is closed and control
                // falls through to the generic error.
                response.close();
            } catch (Throwable e) {
                // Network, IO and parse errors are printed and end in the same generic error as a
                // bad status.
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    // The car's package cards as a page; only its list is read.
    public static RxAsyncTask queryCarInfoCards(int carId) {
        // Reads a page wrapper like queryPage does, but with a GET and no page parameters, so the
        // caller gets whatever page the server returns.
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter parameter = OkHttpParameter.newGet(buildUrl(PREFIX + "/getCarCardList/" + carId));
            try {
                Response response = OkHttpFactory.doGet(parameter);
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    if (EPJsonUtil.succeed(body)) {
                        RespPageInfo pageInfo = EPJsonUtil.toObject(EPJsonUtil.jsonPage(body), RespPageInfo.class);
                        List items = EPJsonUtil.carInfoCards(body);
                        // Items are appended only when both the page and the parsed list exist; a
                        // null page is still answered as success(null).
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
            return TransferObject.error("无效数据");
        });
    }

    public static RxAsyncTask queryCustomerMemberCard(int customerId) {
        // The parsed member card list is answered directly, not wrapped in a page.
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter parameter = OkHttpParameter.newGet(buildUrl(PREFIX + "/getCustomerMemberCardList/" + customerId));
            try {
                Response response = OkHttpFactory.doGet(parameter);
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    if (EPJsonUtil.succeed(body)) {
                        return TransferObject.success(EPJsonUtil.customerMemberCards(body));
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

    // POSTs {pageNo, pageSize:"10", key:value} (the key only when value has text) and answers the
    // page with its items read by parser.
    private static RxAsyncTask queryPage(String path, int pageNo, String key, String value, Function<String, List<?>> parser) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            // A fresh map for each run, so every executed task builds its own body.
            Map<String, String> params = new HashMap<>();
            params.put("pageNo", String.valueOf(pageNo));
            params.put("pageSize", "10");
            // The key is checked first, so when a caller passes a null key, value is never
            // inspected.
            if (key != null && !StringUtils.isEmpty(value))
                params.put(key, value);
            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl(path)).setBodyJson(EPJsonUtil.toJson(params));
            try {
                Response response = OkHttpFactory.doPost(parameter);
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    if (EPJsonUtil.succeed(body)) {
                        // Page metadata and items come from the same body in two passes: jsonPage
                        // yields the page object and parser yields the items, which are then added
                        // onto the page's own list.
                        RespPageInfo pageInfo = EPJsonUtil.toObject(EPJsonUtil.jsonPage(body), RespPageInfo.class);
                        List items = parser.apply(body);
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
            return TransferObject.error("无效数据");
        });
    }

    // GETs one object from the reply's data.
    private static RxAsyncTask queryObject(String path, Class<?> cls) {
        // The whole data field becomes one cls instance; nothing checks that cls matches the
        // endpoint in path.
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter parameter = OkHttpParameter.newGet(buildUrl(path));
            try {
                Response response = OkHttpFactory.doGet(parameter);
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    if (EPJsonUtil.succeed(body)) {
                        return TransferObject.success(EPJsonUtil.toObjectByData(body, cls));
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
}
