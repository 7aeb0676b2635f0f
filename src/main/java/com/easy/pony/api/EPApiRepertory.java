/*
 * Wraps the shop's parts-stock, supplier, purchase-order, stock-warning and stock-record HTTP
 * endpoints as static factories that each return an RxAsyncTask whose data processor builds a
 * request, sends it and turns the reply into a TransferObject. Each processor follows the same
 * path: gather parameters into a map or request object, serialize them with EPJsonUtil.toJson,
 * then POST the JSON body or GET with an id in the path to a URL from buildUrl. It then checks the
 * HTTP status and, after that, the server's own success flag through EPJsonUtil.succeed. Most
 * paged queries merge two parses of the same reply: page metadata from jsonPage, plus a typed item
 * list appended into that page's list. The methods share no state, and every call builds its own
 * parameters and response.
 */
package com.easy.pony.api;

import com.easy.pony.model.req.ReqNewPart;
import com.easy.pony.model.req.ReqNewProvider;
import com.easy.pony.model.req.ReqNewPurchase;
import com.easy.pony.model.req.ReqNewPurchaseCheckout;
import com.easy.pony.model.req.ReqUpdatePart;
import com.easy.pony.model.req.ReqUpdateProvider;
import com.easy.pony.model.resp.RespPageInfo;
import com.easy.pony.model.resp.RespPartInfo;
import com.easy.pony.model.resp.RespPartRecordItem;
import com.easy.pony.model.resp.RespProviderInfo;
import com.easy.pony.model.resp.RespProviderItem;
import com.easy.pony.model.resp.RespPurchaseInfo;
import com.easy.pony.model.resp.RespPurchaseItem;
import com.easy.pony.model.resp.RespPurchaseWarn;
import com.easy.pony.model.resp.RespRecordItem;
import com.easy.pony.model.resp.RespSearchRecordItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.zalvoria.lib.net.OkHttpFactory;
import org.zalvoria.lib.net.OkHttpParameter;
import org.zalvoria.lib.rxjava.RxAsyncTask;
import org.zalvoria.lib.rxjava.TransferObject;
import org.zw.android.framework.util.StringUtils;

/**
 * Holds only static methods and no fields, so calls can be made in any order; buildUrl and
 * buildServerError come from EPApiBase.
 */
public class EPApiRepertory extends EPApiBase {

    /**
     * Fetches one page of purchase orders, ten per page, optionally filtered. The request is
     * assembled inside the processor lambda, so nothing is sent until the task runs it. On success
     * the result carries a RespPageInfo whose list holds RespPurchaseItem entries.
     */
    public static RxAsyncTask queryPurchaseList(int pageNum, Integer inventoryState, String provider) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("pageNo", String.valueOf(pageNum));
            params.put("pageSize", "10");
            // Null filters are left out of the body entirely rather than sent as null, but an
            // empty provider string is still sent as searchValue. For example, pageNum 2,
            // inventoryState 1 and provider null produce the keys pageNo "2", pageSize "10" and
            // state "1".
            if (inventoryState != null) params.put("state", String.valueOf(inventoryState));
            if (provider != null) params.put("searchValue", provider);
            String jsonC = EPJsonUtil.toJson(params);
            String url = buildUrl("/business/merchants/purchase-order-module/getPurchaseOrderList");
            OkHttpParameter p = OkHttpParameter.newPost(url).setBodyJson(jsonC);
            // try-with-resources closes the Response, and with it the body, on every exit,
            // including the early returns inside the block.
            try (Response r = OkHttpFactory.doPost(p)) {
                // A non-2xx status skips both branches and falls through to the generic error
                // after the try block, so the caller cannot tell an HTTP failure from a thrown
                // exception.
                if (r.isSuccessful()) {
                    String jsonR = r.body().string();
                    if (EPJsonUtil.succeed(jsonR)) {
                        // The reply is read twice: jsonPage extracts the paging section, which
                        // becomes RespPageInfo, and purchaseItems separately produces the typed
                        // item list from the same text.
                        RespPageInfo pageInfo = EPJsonUtil.toObject(EPJsonUtil.jsonPage(jsonR), RespPageInfo.class);
                        List<RespPurchaseItem> purchaseItems = EPJsonUtil.purchaseItems(jsonR);
                        // Items are appended only when both parses produced something. If pageInfo
                        // is null, the success below still carries null; if the item list is null,
                        // the page keeps whatever list the first parse gave it.
                        if (pageInfo != null && purchaseItems != null) pageInfo.getList().addAll(purchaseItems);
                        // When the server flag reports failure, the else branch hands the raw
                        // reply text to buildServerError instead.
                        return TransferObject.success(pageInfo);
                    } else return buildServerError(jsonR);
                }
            } catch (Throwable tr) {
                // Exceptions from the network call, the body read or parsing are only printed, and
                // control then drops to the fallback error below.
                tr.printStackTrace();
            }
            // This is the fallback for a non-2xx status or any thrown error; its message is an
            // empty string, so the caller gets no detail.
            return TransferObject.error("");
        });
    }

    /**
     * Loads a single purchase order. The id is concatenated into the path, so orderId 42 ends the
     * URL with getPurchaseOrder/42, and the GET carries no body.
     */
    public static RxAsyncTask queryPurchaseInfo(int orderId) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            String url = buildUrl("/business/merchants/purchase-order-module/getPurchaseOrder/" + orderId);
            OkHttpParameter p = OkHttpParameter.newGet(url);
            try (Response r = OkHttpFactory.doGet(p)) {
                if (r.isSuccessful()) {
                    String jsonR = r.body().string();
                    if (EPJsonUtil.succeed(jsonR)) {
                        // toObjectByData receives the whole reply text plus the target class and
                        // yields the RespPurchaseInfo returned as the success value.
                        RespPurchaseInfo purchaseInfo = EPJsonUtil.toObjectByData(jsonR, RespPurchaseInfo.class);
                        return TransferObject.success(purchaseInfo);
                    } else return buildServerError(jsonR);
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            return TransferObject.error("");
        });
    }

    /**
     * Creates a part by serializing the ReqNewPart as it stands. Unlike the list queries, a server
     * failure is reported with EPJsonUtil.error's message rather than through buildServerError,
     * and the fallback message is a fixed non-empty text instead of "".
     */
    public static RxAsyncTask addPart(ReqNewPart req) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            String jsonC = EPJsonUtil.toJson(req);
            String url = buildUrl("/business/merchants/parts-stock-module/addPartsStock");
            OkHttpParameter p = OkHttpParameter.newPost(url).setBodyJson(jsonC);
            try (Response r = OkHttpFactory.doPost(p)) {
                if (r.isSuccessful()) {
                    String jsonR = r.body().string();
                    // Success carries EPJsonUtil.jsonData of the reply rather than true, so
                    // callers receive whatever payload the server returned for the new part.
                    if (EPJsonUtil.succeed(jsonR)) return TransferObject.success(EPJsonUtil.jsonData(jsonR));
                    else return TransferObject.error(EPJsonUtil.error(jsonR));
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            // Reached on a non-2xx status or an exception; the same fixed message is used by every
            // mutation method in this class.
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Updates a part. Success is just true, so any payload in the reply is discarded, and a caller
     * that needs current values has to query again, for example with queryPart.
     */
    public static RxAsyncTask updatePart(ReqUpdatePart req) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            String jsonC = EPJsonUtil.toJson(req);
            String url = buildUrl("/business/merchants/parts-stock-module/updatePartsStock");
            OkHttpParameter p = OkHttpParameter.newPost(url).setBodyJson(jsonC);
            try (Response r = OkHttpFactory.doPost(p)) {
                if (r.isSuccessful()) {
                    String jsonR = r.body().string();
                    if (EPJsonUtil.succeed(jsonR)) return TransferObject.success(true);
                    else return TransferObject.error(EPJsonUtil.error(jsonR));
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Adds a supplier using the same POST-and-flag pattern as updatePart, reporting only true on
     * success.
     */
    public static RxAsyncTask addProvider(ReqNewProvider req) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            String jsonC = EPJsonUtil.toJson(req);
            String url = buildUrl("/business/merchants/supplier-module/addSupplier");
            OkHttpParameter p = OkHttpParameter.newPost(url).setBodyJson(jsonC);
            try (Response r = OkHttpFactory.doPost(p)) {
                if (r.isSuccessful()) {
                    String jsonR = r.body().string();
                    if (EPJsonUtil.succeed(jsonR)) return TransferObject.success(true);
                    else return TransferObject.error(EPJsonUtil.error(jsonR));
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Creates a purchase order; like addPart, it returns the reply's jsonData on success rather
     * than a boolean.
     */
    public static RxAsyncTask addPurchase(ReqNewPurchase req) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            String jsonC = EPJsonUtil.toJson(req);
            String url = buildUrl("/business/merchants/purchase-order-module/addPurchaseOrder");
            OkHttpParameter p = OkHttpParameter.newPost(url).setBodyJson(jsonC);
            try (Response r = OkHttpFactory.doPost(p)) {
                if (r.isSuccessful()) {
                    String jsonR = r.body().string();
                    if (EPJsonUtil.succeed(jsonR)) return TransferObject.success(EPJsonUtil.jsonData(jsonR));
                    else return TransferObject.error(EPJsonUtil.error(jsonR));
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Posts the checkout request to the pay-update endpoint of the purchase-order module; success
     * is a bare true and failures carry EPJsonUtil.error's message.
     */
    public static RxAsyncTask settlePurchase(ReqNewPurchaseCheckout req) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            String jsonC = EPJsonUtil.toJson(req);
            String url = buildUrl("/business/merchants/purchase-order-module/updatePurchaseOrderPay");
            OkHttpParameter p = OkHttpParameter.newPost(url).setBodyJson(jsonC);
            try (Response r = OkHttpFactory.doPost(p)) {
                if (r.isSuccessful()) {
                    String jsonR = r.body().string();
                    if (EPJsonUtil.succeed(jsonR)) return TransferObject.success(true);
                    else return TransferObject.error(EPJsonUtil.error(jsonR));
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Updates a supplier; the flow is identical to addProvider apart from the endpoint and the
     * request type.
     */
    public static RxAsyncTask updateProvider(ReqUpdateProvider req) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            String jsonC = EPJsonUtil.toJson(req);
            String url = buildUrl("/business/merchants/supplier-module/updateSupplier");
            OkHttpParameter p = OkHttpParameter.newPost(url).setBodyJson(jsonC);
            try (Response r = OkHttpFactory.doPost(p)) {
                if (r.isSuccessful()) {
                    String jsonR = r.body().string();
                    if (EPJsonUtil.succeed(jsonR)) return TransferObject.success(true);
                    else return TransferObject.error(EPJsonUtil.error(jsonR));
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Fetches one part by id, with the id appended to the path. A server failure here uses
     * EPJsonUtil.error rather than buildServerError as in queryPurchaseInfo and queryProviderInfo,
     * and the fallback message is the fixed text.
     */
    public static RxAsyncTask queryPart(int id) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            String url = buildUrl("/business/merchants/parts-stock-module/getPartsStock/" + id);
            OkHttpParameter p = OkHttpParameter.newGet(url);
            try (Response r = OkHttpFactory.doGet(p)) {
                if (r.isSuccessful()) {
                    String jsonR = r.body().string();
                    if (EPJsonUtil.succeed(jsonR)) {
                        RespPartInfo info = EPJsonUtil.toObjectByData(jsonR, RespPartInfo.class);
                        return TransferObject.success(info);
                    } else return TransferObject.error(EPJsonUtil.error(jsonR));
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Pages through stock warnings, ten per page, with no filter fields. The RespPurchaseWarn
     * items come from EPJsonUtil.purchaseWarning and are merged into the page under the same null
     * rules as in queryPurchaseList.
     */
    public static RxAsyncTask queryWarning(int pageNum) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("pageNo", String.valueOf(pageNum));
            params.put("pageSize", "10");
            String jsonC = EPJsonUtil.toJson(params);
            String url = buildUrl("/business/merchants/parts-stock-warn-module/getPartsStockWarnList");
            OkHttpParameter p = OkHttpParameter.newPost(url).setBodyJson(jsonC);
            try (Response r = OkHttpFactory.doPost(p)) {
                if (r.isSuccessful()) {
                    String jsonR = r.body().string();
                    if (EPJsonUtil.succeed(jsonR)) {
                        RespPageInfo pageInfo = EPJsonUtil.toObject(EPJsonUtil.jsonPage(jsonR), RespPageInfo.class);
                        List<RespPurchaseWarn> purchaseItems = EPJsonUtil.purchaseWarning(jsonR);
                        if (pageInfo != null && purchaseItems != null) pageInfo.getList().addAll(purchaseItems);
                        return TransferObject.success(pageInfo);
                    } else return buildServerError(jsonR);
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            return TransferObject.error("");
        });
    }

    /**
     * Pages through suppliers, ten per page. The list endpoint sits under the purchase-order
     * module path, while getSupplier and the supplier mutations use the supplier module.
     * RespProviderItem entries are merged as in queryPurchaseList.
     */
    public static RxAsyncTask queryProviderList(int pageNum) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("pageNo", String.valueOf(pageNum));
            params.put("pageSize", "10");
            String jsonC = EPJsonUtil.toJson(params);
            String url = buildUrl("/business/merchants/purchase-order-module/getSupplierList");
            OkHttpParameter p = OkHttpParameter.newPost(url).setBodyJson(jsonC);
            try (Response r = OkHttpFactory.doPost(p)) {
                if (r.isSuccessful()) {
                    String jsonR = r.body().string();
                    if (EPJsonUtil.succeed(jsonR)) {
                        RespPageInfo pageInfo = EPJsonUtil.toObject(EPJsonUtil.jsonPage(jsonR), RespPageInfo.class);
                        List<RespProviderItem> providerItems = EPJsonUtil.providers(jsonR);
                        if (pageInfo != null && providerItems != null) pageInfo.getList().addAll(providerItems);
                        return TransferObject.success(pageInfo);
                    } else return buildServerError(jsonR);
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            return TransferObject.error("");
        });
    }

    /**
     * Loads one supplier by id through a GET with the id in the path; the result is a
     * RespProviderInfo, and server failures go through buildServerError.
     */
    public static RxAsyncTask queryProviderInfo(int supplierId) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            String url = buildUrl("/business/merchants/supplier-module/getSupplier/" + supplierId);
            OkHttpParameter p = OkHttpParameter.newGet(url);
            try (Response r = OkHttpFactory.doGet(p)) {
                if (r.isSuccessful()) {
                    String jsonR = r.body().string();
                    if (EPJsonUtil.succeed(jsonR)) {
                        RespProviderInfo purchaseInfo = EPJsonUtil.toObjectByData(jsonR, RespProviderInfo.class);
                        return TransferObject.success(purchaseInfo);
                    } else return buildServerError(jsonR);
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            return TransferObject.error("");
        });
    }

    /**
     * Lists one supplier's purchase orders. supplierId is sent as a string like the paging fields,
     * so supplierId 5 with pageNum 1 sends pageNo "1", pageSize "100" and supplierId "5".
     */
    public static RxAsyncTask queryProviderOrderList(int supplierId, int pageNum) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("pageNo", String.valueOf(pageNum));
            // The page size is 100 here, against 10 in every other paged call in this class, so
            // one request covers up to a hundred orders.
            params.put("pageSize", "100");
            params.put("supplierId", String.valueOf(supplierId));
            String jsonC = EPJsonUtil.toJson(params);
            String url = buildUrl("/business/merchants/supplier-module/getSupplierPurchaseOrderList");
            OkHttpParameter p = OkHttpParameter.newPost(url).setBodyJson(jsonC);
            try (Response r = OkHttpFactory.doPost(p)) {
                if (r.isSuccessful()) {
                    String jsonR = r.body().string();
                    // No RespPageInfo is built here: success carries EPJsonUtil.providerOrder's
                    // result directly, so this reply has no separate paging object.
                    if (EPJsonUtil.succeed(jsonR)) return TransferObject.success(EPJsonUtil.providerOrder(jsonR));
                    else return buildServerError(jsonR);
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            return TransferObject.error("");
        });
    }

    /**
     * Searches parts by text, ten per page, merging RespSearchRecordItem entries from
     * recordSearchItems into the page.
     */
    public static RxAsyncTask searchPart(int pageNum, String condition) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("pageNo", String.valueOf(pageNum));
            params.put("pageSize", "10");
            // A condition that StringUtils.isEmpty rejects is left out of the body, so the search
            // runs on the paging fields alone; queryPurchaseList, by contrast, tests only for
            // null.
            if (!StringUtils.isEmpty(condition)) params.put("searchValue", condition);
            String jsonC = EPJsonUtil.toJson(params);
            String url = buildUrl("/business/merchants/parts-stock-module/getPartsStockListByName");
            OkHttpParameter p = OkHttpParameter.newPost(url).setBodyJson(jsonC);
            try (Response r = OkHttpFactory.doPost(p)) {
                if (r.isSuccessful()) {
                    String jsonR = r.body().string();
                    if (EPJsonUtil.succeed(jsonR)) {
                        RespPageInfo pageInfo = EPJsonUtil.toObject(EPJsonUtil.jsonPage(jsonR), RespPageInfo.class);
                        List<RespSearchRecordItem> searchItems = EPJsonUtil.recordSearchItems(jsonR);
                        if (pageInfo != null && searchItems != null) pageInfo.getList().addAll(searchItems);
                        return TransferObject.success(pageInfo);
                    } else return buildServerError(jsonR);
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            return TransferObject.error("");
        });
    }

    /**
     * Pages through the stock movements of one part, with items from EPJsonUtil.partRecordItems
     * typed as RespPartRecordItem.
     */
    public static RxAsyncTask queryPartRecords(int partId, int pageNum) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("pageNo", String.valueOf(pageNum));
            params.put("pageSize", "10");
            // partId is sent under the key partsStockId as a string, so partId 7 with pageNum 1
            // sends pageNo "1", pageSize "10" and partsStockId "7".
            params.put("partsStockId", String.valueOf(partId));
            String jsonC = EPJsonUtil.toJson(params);
            String url = buildUrl("/business/merchants/parts-stock-module/getStockRecordList");
            OkHttpParameter p = OkHttpParameter.newPost(url).setBodyJson(jsonC);
            try (Response r = OkHttpFactory.doPost(p)) {
                if (r.isSuccessful()) {
                    String jsonR = r.body().string();
                    if (EPJsonUtil.succeed(jsonR)) {
                        RespPageInfo pageInfo = EPJsonUtil.toObject(EPJsonUtil.jsonPage(jsonR), RespPageInfo.class);
                        List<RespPartRecordItem> partRecordItems = EPJsonUtil.partRecordItems(jsonR);
                        if (pageInfo != null && partRecordItems != null) pageInfo.getList().addAll(partRecordItems);
                        return TransferObject.success(pageInfo);
                    } else return buildServerError(jsonR);
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            return TransferObject.error("");
        });
    }

    /**
     * Pages through stock records for all parts through the stock-record module endpoint, whereas
     * queryPartRecords uses the parts-stock module for a single part. The items are
     * RespRecordItem.
     */
    public static RxAsyncTask queryRecords(int pageNum, String condition) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("pageNo", String.valueOf(pageNum));
            params.put("pageSize", "10");
            // The optional search text is filtered exactly as in searchPart: a value rejected by
            // StringUtils.isEmpty is never sent.
            if (!StringUtils.isEmpty(condition)) params.put("searchValue", condition);
            String jsonC = EPJsonUtil.toJson(params);
            String url = buildUrl("/business/merchants/stock-record-module/getStockRecordList");
            OkHttpParameter p = OkHttpParameter.newPost(url).setBodyJson(jsonC);
            try (Response r = OkHttpFactory.doPost(p)) {
                if (r.isSuccessful()) {
                    String jsonR = r.body().string();
                    if (EPJsonUtil.succeed(jsonR)) {
                        RespPageInfo pageInfo = EPJsonUtil.toObject(EPJsonUtil.jsonPage(jsonR), RespPageInfo.class);
                        List<RespRecordItem> recordItems = EPJsonUtil.recordItems(jsonR);
                        if (pageInfo != null && recordItems != null) pageInfo.getList().addAll(recordItems);
                        return TransferObject.success(pageInfo);
                    } else return buildServerError(jsonR);
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            return TransferObject.error("");
        });
    }

    /**
     * Posts a stock-take adjustment for one part. newInventory is sent under the key number, and
     * type travels alongside it unchanged.
     */
    public static RxAsyncTask inventoryPart(int partId, int newInventory, int type) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            // Declared as Map<String, Object>, so the values stay boxed Integers instead of being
            // turned into strings as in the paging maps; how they appear in the JSON is left to
            // EPJsonUtil.toJson.
            Map<String, Object> params = new HashMap<>();
            params.put("partsStockId", partId);
            params.put("type", type);
            params.put("number", newInventory);
            String jsonC = EPJsonUtil.toJson(params);
            String url = buildUrl("/business/merchants/parts-stock-module/partsInventoryLossProfit");
            OkHttpParameter p = OkHttpParameter.newPost(url).setBodyJson(jsonC);
            try (Response r = OkHttpFactory.doPost(p)) {
                if (r.isSuccessful()) {
                    String jsonR = r.body().string();
                    if (EPJsonUtil.succeed(jsonR)) return TransferObject.success(true);
                    else return TransferObject.error(EPJsonUtil.error(jsonR));
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Returns goods for a part by posting partsStockId, unitPrice and number; success is a bare
     * true.
     */
    public static RxAsyncTask refundPart(int partId, int num, float price) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, Object> params = new HashMap<>();
            params.put("partsStockId", partId);
            // price is boxed to Float and num to Integer here, so, as in inventoryPart, none of
            // these values is converted to a string before serialization.
            params.put("unitPrice", price);
            params.put("number", num);
            String jsonC = EPJsonUtil.toJson(params);
            String url = buildUrl("/business/merchants/parts-stock-module/partsReturnGoods");
            OkHttpParameter p = OkHttpParameter.newPost(url).setBodyJson(jsonC);
            try (Response r = OkHttpFactory.doPost(p)) {
                if (r.isSuccessful()) {
                    String jsonR = r.body().string();
                    if (EPJsonUtil.succeed(jsonR)) return TransferObject.success(true);
                    else return TransferObject.error(EPJsonUtil.error(jsonR));
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Deletes a part with a GET to partsDel followed by the id; there is no body, and success is
     * true once the server flag is set.
     */
    public static RxAsyncTask removePart(int partId) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            String url = buildUrl("/business/merchants/parts-stock-module/partsDel/" + partId);
            // A GET is used even though this call removes data, so the id in the path is the only
            // input the server receives.
            OkHttpParameter p = OkHttpParameter.newGet(url);
            try (Response r = OkHttpFactory.doGet(p)) {
                if (r.isSuccessful()) {
                    String jsonR = r.body().string();
                    if (EPJsonUtil.succeed(jsonR)) {
                        return TransferObject.success(true);
                    } else return TransferObject.error(EPJsonUtil.error(jsonR));
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }
}
