/*
 * Drives the cashier checkout flow. Static methods build async tasks that post JSON or
 * query-string requests to the cashier endpoints and wrap each parsed reply in a TransferObject,
 * and UI helpers chain those tasks to screen navigation. A typical path is controlPaymentUI asking
 * checkOrderPayment for the settlement state, then opening either the checkout screen or the
 * scan-wait screen. The confirm helpers show a warning dialog, submit the payment plan, and go to
 * the success screen or the scan-wait screen depending on whether scan flows remain. Screens get
 * their data only through intent extras named by the Key constants.
 */
package com.easy.pony.api;

import android.content.Context;

import com.easy.pony.component.EPContext;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.resp.RespCalculateMoney;
import com.easy.pony.model.resp.RespCashierInfo;
import com.easy.pony.model.resp.RespPayMethod;
import com.easy.pony.model.resp.RespPaymentScanGroup;
import com.easy.pony.ui.checkout.CheckoutActivity;
import com.easy.pony.ui.checkout.CheckoutOkActivity;
import com.easy.pony.ui.checkout.CheckoutWaitActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.zalvoria.lib.net.OkHttpFactory;
import org.zalvoria.lib.net.OkHttpParameter;
import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.lib.rxjava.RxAsyncTask;
import org.zalvoria.lib.rxjava.TransferObject;
import org.zalvoria.util.NsActivityManager;

/**
 * Holds only static members; buildUrl, buildServerError and listToStr come from EPApiBase, so
 * every endpoint path here is relative to whatever base that class prepends.
 */
public class EPApiCheckout extends EPApiBase {

    /**
     * Wraps the single id string in a one-element list and fixes the cashier node to normal, so a
     * lone order opens the checkout screen the same way a batch would.
     */
    public static void toNormalCheckout(Context context, String type, String id, int customerId, int carId) {
        toCheckout(context, LoadCashierNodeNormal, type, Arrays.asList(CommonUtil.strToInt(id)), customerId, carId);
    }

    /**
     * Puts all five values into the launch extras under the shared Key names; the order id list is
     * flattened to a string by listToStr because it travels as a single extra.
     */
    private static void toCheckout(Context context, int loadCashierNode, String type, List<Integer> orderIds, int customerId, int carId) {
        NextWriter.with(context)
                .put(KeyOrderType, type)
                .put(KeyLoadCashierNode, loadCashierNode)
                .put(KeyOrderIds, listToStr(orderIds))
                .put(KeyOrderCustomerId, customerId)
                .put(KeyOrderCarId, carId)
                .toClass(CheckoutActivity.class)
                .next();
    }

    /**
     * Unlike toCheckout, passes no customer or car id, so the wait screen receives only the order
     * type, the order ids and the cashier node.
     */
    public static void toCheckoutWaitScan(Context context, int loadCashierNode, String type, List<Integer> orderIds) {
        NextWriter.with(context)
                .put(KeyOrderType, type)
                .put(KeyOrderIds, listToStr(orderIds))
                .put(KeyLoadCashierNode, loadCashierNode)
                .toClass(CheckoutWaitActivity.class)
                .next();
        // Runs after next() has requested the wait screen, passing the wait screen's class, so the
        // activity stack is pruned only once the new screen is already on its way.
        NsActivityManager.finishOtherActivity(CheckoutWaitActivity.class);
    }

    /**
     * Sent as the "loadCashierNode" field of every order-scoped request below and carried between
     * screens under KeyLoadCashierNode; 0 selects normal checkout and 1 the charge-off (credit)
     * state.
     */
    public static final int LoadCashierNodeNormal = 0;                    // 普通模式
    public static final int LoadCashierNodeChargeOff = 1;                 // 挂账状态

    /**
     * The extra names are shared by every navigation helper in this class, so renaming one changes
     * what each launched screen finds under that key.
     */
    public static final String KeyLoadCashierNode = "_load_cashier_node";
    public static final String KeyOrderType = "_order_type";
    public static final String KeyOrderIds = "_order_ids";
    public static final String KeyOrderCustomerId = "_customer_id";
    public static final String KeyOrderCarId = "_car_id";

    /**
     * Gets the settlement state first so the right screen opens: the checkout screen when nothing
     * is in progress, or the scan-wait screen when a payment is already waiting.
     */
    public static void controlPaymentUI(Context context, int loadCashierNode, String type, List<Integer> orderIds, int customerId, int carId) {
        checkOrderPayment(loadCashierNode, orderIds)
                .setTaskListener(EPSyncListener.create(context))
                .setDataCallback((DataCallback<String>) state -> {
                    // The server returns the state as a string, for example "1", which becomes 1
                    // here and leads to the scan-wait screen. Any value other than 0 or 1 matches
                    // neither branch, so no screen is opened.
                    int s = CommonUtil.strToInt(state);
                    if (s == 0) {
                        toCheckout(context, loadCashierNode, type, orderIds, customerId, carId);
                    } else if (s == 1) {
                        toCheckoutWaitScan(context, loadCashierNode, type, orderIds);
                    }
                })
                .execute();
    }

    /**
     * Asks for confirmation before submitting. The stricter wording, which warns that amounts will
     * be locked, appears only when online payment is enabled and the caller allows amount changes.
     */
    public static void controlNormalPaymentUI(Context context, int loadCashierNode, boolean canChange, String type, Map<String, Object> body, List<Integer> orderIds, int customerId, int carId) {
        DialogUtil.createWarningDialog(context,
                        "提醒", EPContext.isOpenPayment() && canChange ? "进入收款流程明细金额将不能更改, 确认进入收款?" : "是否确认收款?")
                .setOnWarningCallback(() -> confirmNormalPayment(body)
                        .setTaskListener(EPSyncListener.create(context))
                        .setDataCallback((DataCallback<RespPaymentScanGroup>) group -> {
                            // Payment counts as finished when the reply is null or has neither
                            // scan-code flows nor prepaid-card flows. For example, a group with an
                            // empty scan list but one prepaid-card flow still goes to the wait
                            // screen.
                            if (group == null || (CommonUtil.isEmpty(group.getScanCodeFlows())
                                    && CommonUtil.isEmpty(group.getPrepaidCardFlows()))) {
                                //无扫码支付
                                ToastUtil.showText("收款完成");
                                // Posted before navigating so screens that listen for
                                // order-payment changes can refresh while the success screen
                                // opens.
                                EventBus.post(Event.Refresh_Order_Payment);
                                // The success screen gets the customer and car ids, which the
                                // wait-screen branch below does not pass on.
                                NextWriter.with(context)
                                        .put(KeyOrderCustomerId, customerId)
                                        .put(KeyOrderCarId, carId)
                                        .toClass(CheckoutOkActivity.class)
                                        .next();
                                // Called after the success screen is requested and given that
                                // screen's class, which mirrors the pruning done for the wait
                                // screen.
                                NsActivityManager.finishOtherActivity(CheckoutOkActivity.class);
                            } else {
                                toCheckoutWaitScan(context, loadCashierNode, type, orderIds);
                            }
                        })
                        .execute())
                .show();
    }

    /**
     * 读取收银信息
     * 商家后台 : 收银结算
     */
    public static RxAsyncTask queryCashierInfo(int loadCashierNode, List<Integer> orderIds) {
        // The JSON body pairs the cashier node with the order id list; the endpoint answers with
        // the settlement data parsed into RespCashierInfo.
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, Object> map = new HashMap<>();
            map.put("loadCashierNode", loadCashierNode);
            map.put("orderIds", orderIds);
            String json = EPJsonUtil.toJson(map);
            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl("/business/merchants/cashier/loadCashierSettlement")).setBodyJson(json);
            try {
                Response response = OkHttpFactory.doPost(parameter);
                // A non-2xx response is closed here and skips the next block, so it falls through
                // to the generic error at the end; only successful responses have their body read.
                if (!response.isSuccessful()) {
                    response.close();
                }
                if (response.isSuccessful()) {
                    // OkHttp's string() reads the whole body and closes it, so the success path
                    // needs no separate close.
                    String body = response.body().string();
                    // An HTTP success can still carry an application failure flag in the JSON;
                    // that case goes to buildServerError with the raw body instead of being parsed
                    // as data.
                    if (EPJsonUtil.succeed(body)) {
                        RespCashierInfo info = EPJsonUtil.toObjectByData(body, RespCashierInfo.class);
                        return TransferObject.success(info);
                    } else {
                        return buildServerError(body);
                    }
                }
            } catch (Throwable tr) {
                // Network or parsing exceptions are only printed, and control then reaches the
                // same generic error as a non-2xx reply, so callers cannot tell the two apart.
                tr.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    public static RxAsyncTask changeAmount(int workOrderId, double realReceiptsAmount) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            // Both values are embedded in the path rather than sent as a body. Java's
            // double-to-string rules apply: an amount of 100 becomes "100.0" and 120.5 stays
            // "120.5", giving for order 12 the path ending "/12/120.5".
            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl("/business/merchants/cashier/changeRealReceipts/" + workOrderId + "/" + realReceiptsAmount));
            try {
                Response response = OkHttpFactory.doPost(parameter);
                if (!response.isSuccessful()) {
                    response.close();
                }
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    if (EPJsonUtil.succeed(body)) {
                        return TransferObject.success(true);
                    } else {
                        // Unlike most tasks here, an application failure is reported through
                        // EPJsonUtil.error on the body rather than buildServerError.
                        return TransferObject.error(EPJsonUtil.error(body));
                    }
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////// API[支付方式]
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static RxAsyncTask queryMemberCards(int customerId, int workOrderId) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            // Customer and order ids travel as query-string parameters on a POST with no JSON
            // body, and the reply is reduced to the member-card list by
            // EPJsonUtil.selectMemberCards.
            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl("/business/merchants/cashier/getCustomerMemberCards?customerId=" + customerId + "&orderId=" + workOrderId));
            try {
                Response response = OkHttpFactory.doPost(parameter);
                if (!response.isSuccessful()) {
                    response.close();
                }
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    if (EPJsonUtil.succeed(body)) {
                        return TransferObject.success(EPJsonUtil.selectMemberCards(body));
                    } else {
                        return buildServerError(body);
                    }
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////// API[储值卡] 挂账[可用余额]
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static RxAsyncTask queryOnAccount(int customerId, int workOrderId) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            // Uses the same query-string form as queryMemberCards, but against the on-account
            // endpoint for the customer and order.
            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl("/business/merchants/cashier/onAccountAmount?customerId=" + customerId + "&orderId=" + workOrderId));
            try {
                Response response = OkHttpFactory.doPost(parameter);
                if (!response.isSuccessful()) {
                    response.close();
                }
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    if (EPJsonUtil.succeed(body)) {
                        // The data field is returned as a raw string without further parsing, so
                        // callers must interpret the available balance themselves.
                        String res = EPJsonUtil.jsonData(body);
                        return TransferObject.success(res);
                    } else {
                        return buildServerError(body);
                    }
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////// API[收银弹出层] 普通收银
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 收银弹出层: (支付方式)
     */
    public static RxAsyncTask queryPaymentMethod(int loadCashierNode, List<Integer> orderIds) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, Object> map = new HashMap<>();
            map.put("loadCashierNode", loadCashierNode);
            map.put("orderIds", orderIds);
            String json = EPJsonUtil.toJson(map);
            // The same node-and-ids body as queryCashierInfo is sent to the payment-ways endpoint.
            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl("/business/merchants/cashier/getPaymentWays")).setBodyJson(json);
            try {
                Response response = OkHttpFactory.doPost(parameter);
                if (!response.isSuccessful()) {
                    response.close();
                }
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    if (EPJsonUtil.succeed(body)) {
                        List<RespPayMethod> methods = EPJsonUtil.paymentMethod(body);
                        List<RespPayMethod> res = new ArrayList<>();
                        // Keeps only methods whose optional flag equals 1. For example, three
                        // methods flagged 1, 0 and 1 yield a list of two, and a null or empty
                        // reply yields an empty list that still counts as success.
                        if (!CommonUtil.isEmpty(methods)) {
                            for (RespPayMethod method : methods) {
                                if (method.getIsOptional() == 1) {
                                    res.add(method);
                                }
                            }
                        }
                        return TransferObject.success(res);
                    } else {
                        return buildServerError(body);
                    }
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * 收银弹出层: (校验订单支付状态)
     */
    public static RxAsyncTask checkOrderPayment(int loadCashierNode, List<Integer> orderIds) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, Object> map = new HashMap<>();
            map.put("loadCashierNode", loadCashierNode);
            map.put("orderIds", orderIds);
            String json = EPJsonUtil.toJson(map);
            // Reports whether these orders can enter checkout. controlPaymentUI treats "0" as
            // ready for the checkout screen and "1" as having a scan payment pending.
            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl("/business/merchants/cashier/getCashierSettlementState")).setBodyJson(json);
            try {
                Response response = OkHttpFactory.doPost(parameter);
                if (!response.isSuccessful()) {
                    response.close();
                }
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    if (EPJsonUtil.succeed(body)) {
                        // The data field is passed through as a string code, not converted to a
                        // number here; controlPaymentUI does that conversion.
                        String code = EPJsonUtil.jsonData(body);
                        return TransferObject.success(code);
                    } else {
                        return buildServerError(body);
                    }
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * 收银弹出层: (确认提交支付方案)
     * 订单悬挂
     * 支付方式不为挂账 提交支付方案
     */
    public static RxAsyncTask confirmNormalPayment(Map<String, Object> body) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            // The caller builds the whole payment-plan map, and it is serialized as-is, so this
            // method adds no node or order fields of its own.
            String json = EPJsonUtil.toJson(body);
            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl("/business/merchants/cashier/confirmPaymentSumbmitOrder")).setBodyJson(json);
            try {
                Response response = OkHttpFactory.doPost(parameter);
                if (!response.isSuccessful()) {
                    response.close();
                }
                if (response.isSuccessful()) {
                    String data = response.body().string();
                    if (EPJsonUtil.succeed(data)) {
                        // The reply lists the flows still needing action; controlNormalPaymentUI
                        // reads its scan-code and prepaid-card lists to decide between the success
                        // screen and the wait screen.
                        RespPaymentScanGroup res = EPJsonUtil.toObjectByData(data, RespPaymentScanGroup.class);
                        return TransferObject.success(res);
                    } else {
                        return buildServerError(data);
                    }
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////// API[收银弹出层] 挂账收银
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static void controlCreditPaymentUI(Context context, int loadCashierNode, boolean canChange, String type, Map<String, Object> body, List<Integer> orderIds) {
        DialogUtil.createWarningDialog(context,
                        "提醒", canChange ? "进入收款流程明细金额将不能更改, 确认进入收款?" : "是否确认收款?")
                .setOnWarningCallback(() -> confirmCreditPayment(body)
                        .setTaskListener(EPSyncListener.create(context))
                        .setDataCallback((DataCallback<RespPaymentScanGroup>) group -> {
                            // Prepaid-card flows are not looked at here; a null group or an empty
                            // scan-code list is enough to treat payment as done.
                            if (group == null || CommonUtil.isEmpty(group.getScanCodeFlows())) {
                                //无扫码支付
                                ToastUtil.showText("收款完成");
                                EventBus.post(Event.Refresh_Order_Payment);
                                // This path also posts Refresh_Account_Update in addition to
                                // Refresh_Order_Payment.
                                EventBus.post(Event.Refresh_Account_Update);
                                // No extras are added, so the success screen opened from this path
                                // gets no customer or car id.
                                NextWriter.with(context).toClass(CheckoutOkActivity.class).next();
                                NsActivityManager.finishOtherActivity(CheckoutOkActivity.class);
                            } else {
                                toCheckoutWaitScan(context, loadCashierNode, type, orderIds);
                            }
                        })
                        .execute())
                .show();
    }

    /**
     * 收银弹出层: (确认提交支付方案)
     * 挂账 - 提交支付方案
     */
    public static RxAsyncTask confirmCreditPayment(Map<String, Object> body) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            String json = EPJsonUtil.toJson(body);
            // Posts the same kind of plan map as confirmNormalPayment, but to the credit-account
            // endpoint, and parses the reply into the same RespPaymentScanGroup type.
            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl("/business/merchants/cashier/confirmPaymentSumbmitCreditAccount")).setBodyJson(json);
            try {
                Response response = OkHttpFactory.doPost(parameter);
                if (!response.isSuccessful()) {
                    response.close();
                }
                if (response.isSuccessful()) {
                    String data = response.body().string();
                    if (EPJsonUtil.succeed(data)) {
                        RespPaymentScanGroup res = EPJsonUtil.toObjectByData(data, RespPaymentScanGroup.class);
                        return TransferObject.success(res);
                    } else {
                        return buildServerError(data);
                    }
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////// API[扫码支付]
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static RxAsyncTask queryCashierPayFlows(int loadCashierNode, List<Integer> orderIds) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, Object> map = new HashMap<>();
            map.put("loadCashierNode", loadCashierNode);
            map.put("orderIds", orderIds);
            String json = EPJsonUtil.toJson(map);
            // Reloads the pending payment flows for the given orders with the shared node-and-ids
            // body, returning the same group type that the confirm calls produce.
            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl("/business/merchants/cashier/loadCashierPayFlows")).setBodyJson(json);
            try {
                Response response = OkHttpFactory.doPost(parameter);
                if (!response.isSuccessful()) {
                    response.close();
                }
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    if (EPJsonUtil.succeed(body)) {
                        RespPaymentScanGroup res = EPJsonUtil.toObjectByData(body, RespPaymentScanGroup.class);
                        return TransferObject.success(res);
                    } else {
                        return buildServerError(body);
                    }
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * 扫码提交支付
     *
     * @param authcode      授权码
     * @param flowingNumber 流水号
     */
    public static RxAsyncTask commitScanPayment(String authcode, String flowingNumber) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, Object> map = new HashMap<>();
            // The authorization code from the customer's payment code and the flow number to
            // charge are sent together; the server keys the flow number as "flowingWaterNumber".
            map.put("authcode", authcode);
            map.put("flowingWaterNumber", flowingNumber);
            String json = EPJsonUtil.toJson(map);
            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl("/business/merchants/cashier/payScanCode")).setBodyJson(json);
            try {
                Response response = OkHttpFactory.doPost(parameter);
                if (!response.isSuccessful()) {
                    response.close();
                }
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    if (EPJsonUtil.succeed(body)) {
                        // On success the data field holds the flow number for the payment now in
                        // progress, which is what the task hands back to its caller.
                        String payingFlowingNumber = EPJsonUtil.jsonData(body);
                        // Blocks this background task on a pay-result query before returning. The
                        // isOk() value is not used, so the task reports success whatever that
                        // query returns.
                        syncQueryPaymentFlowNumber(payingFlowingNumber).isOk();
                        return TransferObject.success(payingFlowingNumber);
                    } else {
                        return buildServerError(body);
                    }
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Sends the flow number as a request parameter rather than a JSON body. Every path returns the
     * same generic error object, so the request itself is its only effect.
     */
    private static TransferObject syncQueryPaymentFlowNumber(String flowingNumber) {
        try {
            Response response = OkHttpFactory.doPost(
                    OkHttpParameter.newPost(buildUrl("/business/merchants/cashier/queryPayResult")).putParameter("flowingWaterNumber", flowingNumber)
            );
            if (response.isSuccessful()) {
                // The body is read and checked for the success flag, which also closes it, but the
                // check's outcome does not affect the return value.
                EPJsonUtil.succeed(response.body().string());
            } else {
                // Only the failure branch closes explicitly, because on the success branch
                // string() has already closed the body.
                response.close();
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return TransferObject.error("无效数据");
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////// API[完成订单]
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 完成结算
     * 直接调用 -> 完成订单
     */
    public static RxAsyncTask finishOrder(int loadCashierNode, List<Integer> orderIds) {
        // Completes settlement for the given orders with the shared node-and-ids body; a
        // successful reply carries no payload, so the task returns true.
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, Object> map = new HashMap<>();
            map.put("loadCashierNode", loadCashierNode);
            map.put("orderIds", orderIds);
            String json = EPJsonUtil.toJson(map);
            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl("/business/merchants/cashier/paymentCompleted")).setBodyJson(json);
            try {
                Response response = OkHttpFactory.doPost(parameter);
                if (!response.isSuccessful()) {
                    response.close();
                }
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    if (EPJsonUtil.succeed(body)) {
                        return TransferObject.success(true);
                    } else {
                        return buildServerError(body);
                    }
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////// API[支付折扣]
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static RxAsyncTask calculateMemberCardMoney(int virtualDrawFlowOrderId, int customerMemberCardId) {
        // The card-discount endpoint expects the order id under the key "workOrderId", so the
        // first argument is sent under that name along with the chosen member card id.
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, Object> map = new HashMap<>();
            map.put("workOrderId", virtualDrawFlowOrderId);
            map.put("customerMemberCardId", customerMemberCardId);
            String json = EPJsonUtil.toJson(map);
            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl("/business/merchants/cashier/calculateReceivablesCustomerMemberCard")).setBodyJson(json);
            try {
                Response response = OkHttpFactory.doPost(parameter);
                if (!response.isSuccessful()) {
                    response.close();
                }
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    if (EPJsonUtil.succeed(body)) {
                        // The recalculated amounts are parsed from the data field into
                        // RespCalculateMoney; an application failure goes to buildServerError and
                        // transport failures to the generic error.
                        RespCalculateMoney res = EPJsonUtil.toObjectByData(body, RespCalculateMoney.class);
                        return TransferObject.success(res);
                    } else {
                        return buildServerError(body);
                    }
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }
}
