/*
 * Runs the cashier collection screen for one or more orders. The order ids come in as a string and
 * are parsed into a list. queryPaymentFlow fetches the payment flows for those ids and the cashier
 * node, and loadGroup rebuilds up to three sections from them: scan, prepaid card and other. Scan
 * rows that are unpaid or failed get a scan button, which opens ScanPaymentActivity with request
 * code 176. The result returns through onActivityResult to callScanPayment, which submits the scan
 * and queries again. The confirm button is enabled only when every flow has state 1. commit checks
 * this again, asks for confirmation and then finishes the orders.
 */
package com.easy.pony.ui.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCheckout;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.EPContextData;
import com.easy.pony.component.NextWriter;
import com.easy.pony.component.PaymentType;
import com.easy.pony.model.PaymentWater;
import com.easy.pony.model.resp.RespPaymentScanGroup;
import com.easy.pony.model.resp.RespPaymentScanGroupItem;
import com.easy.pony.ui.scan.ScanPaymentActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.util.ToastUtil;

import java.util.Arrays;
import java.util.List;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.util.NsActivityManager;
import org.zw.android.framework.app.AppBundleUtil;

public final class CheckoutWaitActivity extends BaseWithBackActivity {

    private String orderType;

    private List<Integer> orderIds;
    /**
     * Passed to both queryCashierPayFlows and finishOrder, so the screen reads and completes
     * payment against the same cashier node.
     */
    private int loadCashierNode;
    /**
     * Set only when a response contains order ids. A null or empty response clears the layout but
     * keeps the group stored earlier, and isCanPayment and commit go on reading that group.
     */
    private RespPaymentScanGroup mGroupPayment;
    private Button mBntConfirm;
    private LinearLayout mPayLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_order_checkout_wait);
        setBaseTitle("收款页");
        this.orderType = mReader.readString("_order_type");
        this.orderIds = EPApiCheckout.strToIntList(mReader.readString("_order_ids"));
        this.loadCashierNode = mReader.readInt("_load_cashier_node");
        // If the ids cannot be turned into a list, the screen shows an error toast and closes
        // before any view is bound or query sent.
        if (this.orderIds == null) {
            showToast("数据错误");
            finish();
            return;
        }
        this.mBntConfirm = (Button) findViewById(R.id.bnt_next);
        this.mPayLayout = (LinearLayout) findViewById(R.id.pay_layout);
        // The refresh menu reruns the same query, so payment states changed elsewhere are shown
        // again.
        addRightMenu(Arrays.asList("刷新"), view -> queryPaymentFlow());
        // Stays disabled until loadGroup finds every flow paid.
        this.mBntConfirm.setEnabled(false);
        this.mBntConfirm.setOnClickListener(view -> commit());
        queryPaymentFlow();
    }

    private void queryPaymentFlow() {
        EPApiCheckout.queryCashierPayFlows(this.loadCashierNode, this.orderIds).setTaskListener(EPSyncListener.create(this.mActivity)).setDataCallback((DataCallback<RespPaymentScanGroup>) respPaymentScanGroup -> loadGroup(respPaymentScanGroup)).execute();
    }

    private void loadGroup(RespPaymentScanGroup paymentScanGroup) {
        // Existing views are removed first, so each refresh replaces the sections instead of
        // appending to them.
        this.mPayLayout.removeAllViews();
        // Returning here skips the setEnabled call at the end, so the button keeps its previous
        // state.
        if (paymentScanGroup == null || CommonUtil.isEmpty(paymentScanGroup.getOrderIds())) {
            return;
        }
        this.mGroupPayment = paymentScanGroup;
        if (!CommonUtil.isEmpty(paymentScanGroup.getScanCodeFlows())) {
            View groupView = this.mInflater.inflate(R.layout.view_group, null);
            TextView labelTv = (TextView) groupView.findViewById(R.id.group_label);
            LinearLayout itemsLayout = (LinearLayout) groupView.findViewById(R.id.items_layout);
            labelTv.setText("扫描支付");
            labelTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_checkout_list, 0, 0, 0);
            for (RespPaymentScanGroupItem groupItem : paymentScanGroup.getScanCodeFlows()) {
                View itemView = this.mInflater.inflate(R.layout.item_payment_scan, null);
                ImageView payIcon = (ImageView) itemView.findViewById(R.id.pay_icon);
                TextView payNameTv = (TextView) itemView.findViewById(R.id.pay_name);
                TextView payMoneyTv = (TextView) itemView.findViewById(R.id.pay_money);
                TextView payStatusTv = (TextView) itemView.findViewById(R.id.pay_status);
                ImageView scanBnt = (ImageView) itemView.findViewById(R.id.input_bnt_scan);
                // A 1px, full-width (-1 is MATCH_PARENT) divider goes before every row except the
                // first in the section.
                if (itemsLayout.getChildCount() > 0) {
                    itemsLayout.addView(createLine(), new LinearLayout.LayoutParams(-1, 1));
                }
                int state = groupItem.getState();
                // The payment method number is used as a string key to look up the type that
                // supplies the row's icon, label and the pay type sent to the scan screen.
                PaymentType payment = EPContextData.getInstance().getPayment(String.valueOf(groupItem.getPaymentMethod()));
                payIcon.setImageResource(payment.getSmallResId());
                payNameTv.setText(payment.getLabel());
                payMoneyTv.setText(CommonUtil.toPrice(groupItem.getMoney()));
                payStatusTv.setText(getStatusText(state));
                // By getStatusText, state 0 is pending and state 2 is failed, and both allow a new
                // scan. Other states hide the button with INVISIBLE (4), which keeps its space so
                // the rows stay aligned.
                if (state == 0 || state == 2) {
                    scanBnt.setVisibility(0);
                    // The PaymentWater carries pay type, label, work order id, money and flow
                    // number. It is sent under "_pay_water", and onActivityResult reads it back
                    // under the same key for request code 176.
                    scanBnt.setOnClickListener(v -> NextWriter.with(mActivity).put("_pay_water", new PaymentWater().setPayType(payment.getValue()).setPayTypeLabel(payment.getLabel()).setOrderId(groupItem.getWorkOrderId()).setPayMoney(groupItem.getMoney()).setPayWaterNumber(groupItem.getFlowingWaterNumber())).requestCode(176).toClass(ScanPaymentActivity.class).next());
                } else {
                    scanBnt.setVisibility(4);
                }
                itemsLayout.addView(itemView);
            }
            this.mPayLayout.addView(groupView);
        }
        if (!CommonUtil.isEmpty(paymentScanGroup.getPrepaidCardFlows())) {
            View groupView2 = this.mInflater.inflate(R.layout.view_group, null);
            TextView labelTv2 = (TextView) groupView2.findViewById(R.id.group_label);
            LinearLayout itemsLayout2 = (LinearLayout) groupView2.findViewById(R.id.items_layout);
            labelTv2.setText("会员卡支付");
            labelTv2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_checkout_list, 0, 0, 0);
            for (RespPaymentScanGroupItem groupItem2 : paymentScanGroup.getPrepaidCardFlows()) {
                View itemView2 = this.mInflater.inflate(R.layout.item_payment_card, null);
                ImageView payIcon2 = (ImageView) itemView2.findViewById(R.id.pay_icon);
                TextView payNameTv2 = (TextView) itemView2.findViewById(R.id.pay_name);
                TextView payMoneyTv2 = (TextView) itemView2.findViewById(R.id.pay_money);
                TextView cardNameTv = (TextView) itemView2.findViewById(R.id.card_name);
                if (itemsLayout2.getChildCount() > 0) {
                    itemsLayout2.addView(createLine(), new LinearLayout.LayoutParams(-1, 1));
                }
                payIcon2.setImageResource(R.mipmap.ic_check_card_s);
                cardNameTv.setText(groupItem2.getCardName());
                // Card amounts are shown as a yen sign plus the raw money value, unlike the other
                // sections, which format money with toPrice.
                payMoneyTv2.setText("￥" + groupItem2.getMoney());
                // Payment method 1 is labelled as a member card; any other value is labelled as a
                // package card.
                payNameTv2.setText(groupItem2.getPaymentMethod() == 1 ? "会员卡" : "套餐卡");
                itemsLayout2.addView(itemView2);
            }
            // After the card rows come a divider inset by dp_8 on both sides and a customer-pay
            // hint view.
            View cl = createLine();
            int dp8 = ResourceUtil.getDimension(R.dimen.dp_8);
            LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(-1, 1);
            clp.leftMargin = dp8;
            clp.rightMargin = dp8;
            itemsLayout2.addView(cl, clp);
            itemsLayout2.addView(this.mInflater.inflate(R.layout.view_hint_customer_pay, null));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            // The dp_16 top margin is applied only when a section is already above, so the first
            // section shown sits flush at the top.
            layoutParams.topMargin = this.mPayLayout.getChildCount() > 0 ? ResourceUtil.getDimension(R.dimen.dp_16) : 0;
            this.mPayLayout.addView(groupView2, layoutParams);
        }
        if (!CommonUtil.isEmpty(paymentScanGroup.getOtherWayFlows())) {
            View groupView3 = this.mInflater.inflate(R.layout.view_group, null);
            TextView labelTv3 = (TextView) groupView3.findViewById(R.id.group_label);
            LinearLayout itemsLayout3 = (LinearLayout) groupView3.findViewById(R.id.items_layout);
            labelTv3.setText("其他支付");
            labelTv3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_checkout_list, 0, 0, 0);
            for (RespPaymentScanGroupItem groupItem3 : paymentScanGroup.getOtherWayFlows()) {
                View itemView3 = this.mInflater.inflate(R.layout.item_payment_other, null);
                ImageView payIcon3 = (ImageView) itemView3.findViewById(R.id.pay_icon);
                TextView payNameTv3 = (TextView) itemView3.findViewById(R.id.pay_name);
                TextView payMoneyTv3 = (TextView) itemView3.findViewById(R.id.pay_money);
                if (itemsLayout3.getChildCount() > 0) {
                    itemsLayout3.addView(createLine(), new LinearLayout.LayoutParams(-1, 1));
                }
                PaymentType paymentType = EPContextData.getInstance().getPayment(String.valueOf(groupItem3.getPaymentMethod()));
                payNameTv3.setText(paymentType.getLabel());
                payMoneyTv3.setText(CommonUtil.toPrice(groupItem3.getMoney()));
                payIcon3.setImageResource(paymentType.getSmallResId());
                itemsLayout3.addView(itemView3);
            }
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
            layoutParams2.topMargin = this.mPayLayout.getChildCount() > 0 ? ResourceUtil.getDimension(R.dimen.dp_16) : 0;
            this.mPayLayout.addView(groupView3, layoutParams2);
        }
        // Reached only when the response had order ids; see isCanPayment for the rule.
        this.mBntConfirm.setEnabled(isCanPayment());
    }

    /**
     * Returns false when no group has been stored and true only when every item in all three lists
     * has state 1. Empty or null lists pass. For example, scan states [1, 3] give false because of
     * the 3, while no scan flows plus card states [1] give true.
     */
    private boolean isCanPayment() {
        if (this.mGroupPayment == null) {
            return false;
        }
        if (!CommonUtil.isEmpty(this.mGroupPayment.getScanCodeFlows())) {
            for (RespPaymentScanGroupItem item : this.mGroupPayment.getScanCodeFlows()) {
                if (item.getState() != 1) {
                    return false;
                }
            }
        }
        if (!CommonUtil.isEmpty(this.mGroupPayment.getPrepaidCardFlows())) {
            for (RespPaymentScanGroupItem item2 : this.mGroupPayment.getPrepaidCardFlows()) {
                if (item2.getState() != 1) {
                    return false;
                }
            }
        }
        if (!CommonUtil.isEmpty(this.mGroupPayment.getOtherWayFlows())) {
            for (RespPaymentScanGroupItem item3 : this.mGroupPayment.getOtherWayFlows()) {
                if (item3.getState() != 1) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK; cancelled or failed returns are ignored.
        if (resultCode != -1) {
            return;
        }
        if (requestCode == 176) {
            // Reads back the PaymentWater that the scan screen returns under the same key it was
            // sent with.
            callScanPayment((PaymentWater) AppBundleUtil.attach(data).findObject("_pay_water"));
        }
    }

    private void callScanPayment(PaymentWater water) {
        if (water == null) {
            showToast("支付参数错误");
            return;
        }
        String payType = water.getPayType();
        // Only pay types "2" and "3" are submitted; for any other type nothing happens. After a
        // successful submit the flows are queried again, so the row state updates and the confirm
        // button may become enabled.
        if ("2".equals(payType) || "3".equals(payType)) {
            EPApiCheckout.commitScanPayment(water.getPaySign(), water.getPayWaterNumber()).setTaskListener(EPSyncListener.create(this.mActivity)).setDataCallback(obj -> queryPaymentFlow()).execute();
        }
    }

    /**
     * Applies the same rule as isCanPayment, but shows a "payment not finished" toast and stops at
     * the first item that is not in state 1.
     */
    private void commit() {
        if (this.mGroupPayment == null) {
            return;
        }
        if (!CommonUtil.isEmpty(this.mGroupPayment.getScanCodeFlows())) {
            for (RespPaymentScanGroupItem item : this.mGroupPayment.getScanCodeFlows()) {
                if (item.getState() != 1) {
                    showToast("支付未完成");
                    return;
                }
            }
        }
        if (!CommonUtil.isEmpty(this.mGroupPayment.getPrepaidCardFlows())) {
            for (RespPaymentScanGroupItem item2 : this.mGroupPayment.getPrepaidCardFlows()) {
                if (item2.getState() != 1) {
                    showToast("支付未完成");
                    return;
                }
            }
        }
        if (!CommonUtil.isEmpty(this.mGroupPayment.getOtherWayFlows())) {
            for (RespPaymentScanGroupItem item3 : this.mGroupPayment.getOtherWayFlows()) {
                if (item3.getState() != 1) {
                    showToast("支付未完成");
                    return;
                }
            }
        }
        // finishOrder runs only after the user confirms the dialog. On success, events
        // Refresh_Order_Payment and Refresh_Account_Update are posted, the success screen is started,
        // and then every other activity is finished, so back navigation cannot return to the payment
        // screens.
        DialogUtil.createWarningDialog(this.mActivity, "提醒", "确认收款完成?").setOnWarningCallback(() -> EPApiCheckout.finishOrder(loadCashierNode, orderIds).setTaskListener(EPSyncListener.create(mActivity)).setDataCallback(o -> {
            ToastUtil.showText("收款完成");
            EventBus.post(Event.Refresh_Order_Payment);
            EventBus.post(Event.Refresh_Account_Update);
            NextWriter.with(mActivity).toClass(CheckoutOkActivity.class).next();
            NsActivityManager.finishOtherActivity(CheckoutOkActivity.class);
        }).execute()).show();
    }

    /**
     * Maps states 0 to 3 to pending, paid, failed and in progress; any other value gives an empty
     * status text.
     */
    private static String getStatusText(int status) {
        if (status == 0) {
            return "待支付";
        }
        if (status == 1) {
            return "支付完成";
        }
        if (status == 2) {
            return "支付失败";
        }
        if (status == 3) {
            return "支付中";
        }
        return "";
    }
}
