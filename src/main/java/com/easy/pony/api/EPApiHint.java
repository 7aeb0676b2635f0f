/*
 * Wraps the merchant reminder endpoints (dispatching assistant, service reminders, sales tracking,
 * birthday and member card reminders) as static methods that each return an RxAsyncTask. Each
 * task's data processor makes one POST to a path resolved by the inherited buildUrl and turns the
 * reply into a TransferObject. List queries send a JSON page request with a fixed pageSize of 10.
 * They answer with a RespPageInfo whose list is filled from typed items that EPJsonUtil parses
 * separately from the same body. Write operations answer success(true). A non-2xx status or a
 * thrown exception is printed and becomes an error result. A body that EPJsonUtil.succeed rejects
 * goes either to buildServerError or to EPJsonUtil.error.
 */
package com.easy.pony.api;

import com.easy.pony.component.EPContext;
import com.easy.pony.model.req.ReqNewHintSale;
import com.easy.pony.model.req.ReqNewHintService;
import com.easy.pony.model.resp.RespAssistantItem;
import com.easy.pony.model.resp.RespHintBirthdayItem;
import com.easy.pony.model.resp.RespHintCardItem;
import com.easy.pony.model.resp.RespHintSaleItem;
import com.easy.pony.model.resp.RespPageInfo;
import com.easy.pony.model.resp.RespServiceHintItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.zalvoria.lib.net.OkHttpFactory;
import org.zalvoria.lib.net.OkHttpParameter;
import org.zalvoria.lib.rxjava.RxAsyncTask;
import org.zalvoria.lib.rxjava.TransferObject;

public class EPApiHint extends EPApiBase {

    /**
     * Fetches one page of dispatching assistant entries. For example, pageNo 2 and dispatchingType
     * 1 put the strings "2", "10" and "1" into the map, because the map holds String values only.
     */
    public static RxAsyncTask queryAssistant(int pageNo, int dispatchingType) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("pageNo", String.valueOf(pageNo));
            params.put("pageSize", "10");
            params.put("dispatchingType", String.valueOf(dispatchingType));
            String json = EPJsonUtil.toJson(params);
            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl("/business/merchants/dispatching-assistant-module/getDispatchingAssistantList")).setBodyJson(json);
            // Try-with-resources closes the response on every path, including the early returns
            // inside the successful branch.
            try (Response response = OkHttpFactory.doPost(parameter)) {
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    if (EPJsonUtil.succeed(body)) {
                        // The page metadata and the item list are parsed separately from the same
                        // body. The items are then appended to the page's own list, so callers
                        // read everything from one RespPageInfo.
                        RespPageInfo pageInfo = EPJsonUtil.toObject(EPJsonUtil.jsonPage(body), RespPageInfo.class);
                        List<RespAssistantItem> items = EPJsonUtil.assistantItems(body);
                        // When either parse yields null, nothing is appended and the page is
                        // returned as parsed. That means success can carry a null RespPageInfo.
                        if (pageInfo != null && items != null)
                            pageInfo.getList().addAll(items);
                        return TransferObject.success(pageInfo);
                    } else {
                        // The server answered 2xx but flagged failure in the body, and that body
                        // goes to the inherited buildServerError.
                        return buildServerError(body);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Reached on a non-2xx status or after any Throwable, so callers get an error with an
            // empty message in both cases.
            return TransferObject.error("");
        });
    }

    /**
     * Sends everything in the query string with no body. The bizOrderId argument is sent under the
     * name workOrderId. For example, 15, 1 and 2 give
     * "...updateDispatchingState?workOrderId=15&dispatchingType=1&state=2".
     */
    public static RxAsyncTask modifyAssistant(int bizOrderId, int dispatchingType, int state) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl("/business/merchants/dispatching-assistant-module/updateDispatchingState?workOrderId=" + bizOrderId + "&dispatchingType=" + dispatchingType + "&state=" + state));
            try (Response response = OkHttpFactory.doPost(parameter)) {
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    if (EPJsonUtil.succeed(body)) {
                        return TransferObject.success(true);
                    } else {
                        return buildServerError(body);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("");
        });
    }

    /**
     * Pages service reminders for the current staff member. Unlike the assistant query, the map
     * keeps pageNo, pageSize and state as Integer values.
     */
    public static RxAsyncTask queryService(Integer customerId, Integer carId, int pageNo, int state, List<Integer> typeList) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, Object> params = new HashMap<>();
            params.put("pageNo", pageNo);
            params.put("pageSize", 10);
            // The staff id is read when the processor runs, not when the task is built. It is also
            // read before the try, so an exception here is not converted into an error
            // TransferObject.
            params.put("staffId", EPContext.instance().getUser().getStaffId());
            params.put("state", state);
            // typeList is placed in the request as given, with no null or empty check.
            params.put("typeList", typeList);
            // The customer and car filters are optional. Null or any value up to 0 leaves the key
            // out entirely. For example, customerId 7 with carId 0 sends customerId only.
            if (customerId != null && customerId > 0)
                params.put("customerId", customerId);
            if (carId != null && carId > 0)
                params.put("carId", carId);
            String json = EPJsonUtil.toJson(params);
            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl("/business/merchants/service-reminder-module/getServiceReminderList")).setBodyJson(json);
            try (Response response = OkHttpFactory.doPost(parameter)) {
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    if (EPJsonUtil.succeed(body)) {
                        RespPageInfo pageInfo = EPJsonUtil.toObject(EPJsonUtil.jsonPage(body), RespPageInfo.class);
                        List<RespServiceHintItem> items = EPJsonUtil.serviceHintItems(body);
                        if (pageInfo != null && items != null)
                            pageInfo.getList().addAll(items);
                        return TransferObject.success(pageInfo);
                    } else {
                        return buildServerError(body);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("");
        });
    }

    /**
     * Pages sales-track entries filtered by state, using the same merge of page metadata and typed
     * items as the other list queries.
     */
    public static RxAsyncTask querySaleTrack(int pageNo, int state) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, Object> params = new HashMap<>();
            params.put("pageNo", pageNo);
            params.put("pageSize", 10);
            params.put("state", state);
            String json = EPJsonUtil.toJson(params);
            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl("/business/merchants/sales-track-module/getSalesTrackList")).setBodyJson(json);
            try (Response response = OkHttpFactory.doPost(parameter)) {
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    if (EPJsonUtil.succeed(body)) {
                        RespPageInfo pageInfo = EPJsonUtil.toObject(EPJsonUtil.jsonPage(body), RespPageInfo.class);
                        List<RespHintSaleItem> items = EPJsonUtil.saleHintItems(body);
                        if (pageInfo != null && items != null)
                            pageInfo.getList().addAll(items);
                        return TransferObject.success(pageInfo);
                    } else {
                        return buildServerError(body);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("");
        });
    }

    /**
     * The whole request object is serialized as the JSON body, so its fields decide what the
     * server receives.
     */
    public static RxAsyncTask newSaleTrack(ReqNewHintSale reqNewSaleItem) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            String json = EPJsonUtil.toJson(reqNewSaleItem);
            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl("/business/merchants/sales-track-module/addSalesTrack")).setBodyJson(json);
            try (Response response = OkHttpFactory.doPost(parameter)) {
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    if (EPJsonUtil.succeed(body)) {
                        return TransferObject.success(true);
                    }
                    // Unlike the list queries, a server-side rejection here is reported with the
                    // message EPJsonUtil.error extracts from the body, not through
                    // buildServerError.
                    return TransferObject.error(EPJsonUtil.error(body));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // The fixed fallback message covers both a non-2xx status and a caught exception, so
            // those two cases cannot be told apart from the result.
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Adds a follow-up note to a sales-track entry through named parameters instead of a JSON
     * body. The endpoint path reuses the addServiceRemindFollowRecord name under the sales-track
     * module.
     */
    public static RxAsyncTask insertSaleTrackRecord(int salesTrackId, String recordContent) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl("/business/merchants/sales-track-module/addServiceRemindFollowRecord"))
                    .putParameter("salesTrackId", String.valueOf(salesTrackId))
                    .putParameter("recordContent", recordContent);
            try (Response response = OkHttpFactory.doPost(parameter)) {
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    if (EPJsonUtil.succeed(body)) {
                        return TransferObject.success(true);
                    }
                    return TransferObject.error(EPJsonUtil.error(body));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * The arguments are renamed on the wire: saleTrackId is sent as salesTrackId and status as
     * state, both converted to strings.
     */
    public static RxAsyncTask updateSaleTrackStatus(int saleTrackId, int status) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl("/business/merchants/sales-track-module/updateSalesTrack"))
                    .putParameter("state", String.valueOf(status))
                    .putParameter("salesTrackId", String.valueOf(saleTrackId));
            try (Response response = OkHttpFactory.doPost(parameter)) {
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    if (EPJsonUtil.succeed(body)) {
                        return TransferObject.success(true);
                    }
                    return TransferObject.error(EPJsonUtil.error(body));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Creates a service reminder by serializing the given request object. Results follow the same
     * success(true), server-message or fallback pattern as newSaleTrack.
     */
    public static RxAsyncTask newServiceHint(ReqNewHintService hintItem) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            String json = EPJsonUtil.toJson(hintItem);
            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl("/business/merchants/service-reminder-module/addServiceReminder")).setBodyJson(json);
            try (Response response = OkHttpFactory.doPost(parameter)) {
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    if (EPJsonUtil.succeed(body)) {
                        return TransferObject.success(true);
                    }
                    return TransferObject.error(EPJsonUtil.error(body));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * serviceId is sent under the parameter name serviceRemindId, and status under state.
     */
    public static RxAsyncTask updateServiceStatus(int serviceId, int status) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl("/business/merchants/service-reminder-module/updateServiceReminder"))
                    .putParameter("state", String.valueOf(status))
                    .putParameter("serviceRemindId", String.valueOf(serviceId));
            try (Response response = OkHttpFactory.doPost(parameter)) {
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    if (EPJsonUtil.succeed(body)) {
                        return TransferObject.success(true);
                    }
                    return TransferObject.error(EPJsonUtil.error(body));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Adds a follow-up note to a service reminder, keyed by serviceRemindId, with the text passed
     * unchanged as recordContent.
     */
    public static RxAsyncTask insertServiceTrackRecord(int serviceId, String recordContent) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl("/business/merchants/service-reminder-module/addServiceRemindFollowRecord"))
                    .putParameter("serviceRemindId", String.valueOf(serviceId))
                    .putParameter("recordContent", recordContent);
            try (Response response = OkHttpFactory.doPost(parameter)) {
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    if (EPJsonUtil.succeed(body)) {
                        return TransferObject.success(true);
                    }
                    return TransferObject.error(EPJsonUtil.error(body));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Pages birthday reminders. The path ends in getMemberExpireList under the birthday-reminder
     * module, and every map value is a string, as in queryAssistant.
     */
    public static RxAsyncTask queryBirthdayHint(int pageNo, int state) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("pageNo", String.valueOf(pageNo));
            params.put("pageSize", "10");
            params.put("state", String.valueOf(state));
            String json = EPJsonUtil.toJson(params);
            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl("/business/merchants/birthday-reminder-module/getMemberExpireList")).setBodyJson(json);
            try (Response response = OkHttpFactory.doPost(parameter)) {
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    if (EPJsonUtil.succeed(body)) {
                        RespPageInfo pageInfo = EPJsonUtil.toObject(EPJsonUtil.jsonPage(body), RespPageInfo.class);
                        List<RespHintBirthdayItem> items = EPJsonUtil.hintBirthday(body);
                        if (pageInfo != null && items != null)
                            pageInfo.getList().addAll(items);
                        return TransferObject.success(pageInfo);
                    } else {
                        return buildServerError(body);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("");
        });
    }

    /**
     * Pages member card expiry reminders. pageNo and pageSize stay numeric, while state is
     * converted with String.valueOf, so the JSON mixes number and string values.
     */
    public static RxAsyncTask queryCardHint(int pageNo, Integer state) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, Object> params = new HashMap<>();
            params.put("pageNo", pageNo);
            params.put("pageSize", 10);
            params.put("state", String.valueOf(state));
            String json = EPJsonUtil.toJson(params);
            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl("/business/merchants/member-expire-module/getMemberExpireList")).setBodyJson(json);
            try (Response response = OkHttpFactory.doPost(parameter)) {
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    if (EPJsonUtil.succeed(body)) {
                        RespPageInfo pageInfo = EPJsonUtil.toObject(EPJsonUtil.jsonPage(body), RespPageInfo.class);
                        List<RespHintCardItem> items = EPJsonUtil.cardHintItems(body);
                        if (pageInfo != null && items != null)
                            pageInfo.getList().addAll(items);
                        return TransferObject.success(pageInfo);
                    } else {
                        return buildServerError(body);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("");
        });
    }

}
