/*
 * A checkout screen that reads its order ids, mode flags and customer ids from the launch extras,
 * then starts two requests: one fills a three-column grid of payment methods, and one loads the
 * cashier info holding the amount due. Tapping a grid cell adds a chosen payment with an amount to
 * selectPayTypes. The amount is capped at what is still unpaid and, for method code "6", also at
 * the customer's balance. Code "1" instead opens a card picker whose result comes back through
 * onActivityResult. updatePaymentUI redraws the remaining amount, grid highlights and the list of
 * chosen payments after every change. The next button checks that the chosen payments cover the
 * amount due and hands the assembled parameters to EPApiCheckout.
 */
package com.easy.pony.ui.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCheckout;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.EPContextData;
import com.easy.pony.component.NextWriter;
import com.easy.pony.component.PaymentType;
import com.easy.pony.model.resp.RespCashierInfo;
import com.easy.pony.model.resp.RespCashierMealInfoCardFlow;
import com.easy.pony.model.resp.RespCashierMealInfoCardFlowItem;
import com.easy.pony.model.resp.RespPayMethod;
import com.easy.pony.model.resp.RespSelectMemberCard;
import com.easy.pony.ui.card.SelectCustomerMemberCardActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.view.CheckoutGrid;
import com.easy.pony.view.DialogInputValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zw.android.framework.app.AppBundleUtil;
import org.zw.android.framework.app.AppMemoryShared;

/**
 * 收银台
 */
public final class CheckoutActivity extends BaseWithBackActivity {

    /**
     * Container that the method grid rows are added to, one horizontal row per three methods.
     */
    private LinearLayout paymentLayout;

    /**
     * Holds one row per chosen payment, or a placeholder view when nothing is chosen; rebuilt on
     * every updatePaymentUI call.
     */
    private LinearLayout itemLayout;
    /**
     * Order amount as first loaded, before any change through the modify dialog; written back when
     * a code "1" payment is deleted.
     */
    private double orderOriginalMoney;
    private TextView mPrice1Tv, mPrice2Tv;
    /**
     * Every grid cell in load order; each cell's tag is its PaymentType, which updatePaymentUI
     * compares against selectPayTypes to set the highlight.
     */
    private List<CheckoutGrid> grids = new ArrayList<>();
    private String orderType;
    List<Integer> orderIds;
    private List<PaymentType> allPayTypes = new ArrayList<>();
    /**
     * The chosen payments, in the order added; their amounts are summed by calculateMoney and sent
     * in that order as the payment flows.
     */
    List<PaymentType> selectPayTypes = new ArrayList<>();
    /**
     * Stays null until the cashier info request returns, so handlers that read it check it first.
     */
    RespCashierInfo cashierInfo;
    /**
     * 0 sends a single order through the normal payment path, 1 sends all ids through the credit
     * path; it is also passed to both initial queries.
     */
    private int loadCashierNode;
    private int customerId;
    private int carId;

    /**
     * Reads the launch extras, binds the views, wires the two buttons, and starts the method and
     * cashier queries. The two queries run independently, so either result may arrive first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_order_checkout);
        setBaseTitle("收银台");
        orderType = mReader.readString("_order_type");
        String orderIdsStr = mReader.readString("_order_ids");
        // The ids arrive as one string and are parsed into integers here; the normal path later
        // uses only the first id.
        orderIds = EPApiCheckout.strToIntList(orderIdsStr);
        loadCashierNode = mReader.readInt("_load_cashier_node");
        customerId = mReader.readInt("_customer_id");
        carId = mReader.readInt("_car_id");

        // Closes the screen before any view is bound or request started, since every later step
        // reads orderIds.get(0) or the whole list.
        if (CommonUtil.isEmpty(orderIds)) {
            showToast("数据错误");
            finish();
            return;
        }

        mPrice1Tv = findViewById(R.id.price_1_tv);
        mPrice2Tv = findViewById(R.id.price_2_tv);
        paymentLayout = findViewById(R.id.payment_layout);
        itemLayout = findViewById(R.id.items_layout);

        /* 修改实收 */
        findViewById(R.id.bnt_modify).setOnClickListener(v -> {
            // The new amount may not exceed the current amount due.
            final double orderMoney = cashierInfo.getOrderMoney();
            DialogUtil.createMoneyDialog(mActivity)
                    .setTitle("修改实收")
                    .setHint("请输入实收金额")
                    .setOnInputMoneyCallback(new DialogInputValue.OnInputSample() {
                        @Override
                        public void onValue(double money) {
                            if (money > orderMoney) {
                                showToast("实收金额不能大于待支付金额");
                                return;
                            }
                            // Only the first order id is sent. After the server accepts, the local
                            // amount is replaced and all chosen payments are cleared, because
                            // their amounts were capped against the old total.
                            EPApiCheckout.changeAmount(orderIds.get(0), money)
                                    .setTaskListener(EPSyncListener.create(mActivity))
                                    .setDataCallback(aVoid -> {
                                        cashierInfo.setOrderMoney(money);
                                        selectPayTypes.clear();
                                        updatePayMoney();
                                        updatePaymentUI();
                                    }).execute();
                        }
                    }).show();
        });

        /* 下一步 */
        findViewById(R.id.bnt_next).setOnClickListener(v -> {
            // Nothing can be submitted until the cashier info has arrived.
            if (cashierInfo == null) {
                showToast("没有订单信息");
                return;
            }
            Map<String, Object> orderParams = new HashMap<>();
            orderParams.put("realReceiptsAmount", cashierInfo.getOrderMoney());

            List<Map<String, Object>> paymentParams = new ArrayList<>();
            if (selectPayTypes.isEmpty()) {
                showToast("请选择支付方式");
                return;
            }
            // Only a positive remainder blocks submission. For example, 100 due with 60 chosen
            // leaves 40 and stops here; 100 chosen leaves 0 and passes. When the amount due is
            // zero or less, calculateMoney returns 0, so this check always passes.
            if (calculateMoney() > 0) {
                showToast("收款明细总额与本单应收金额不符,请检查");
                return;
            }

            CommonUtil.isEmpty(cashierInfo.getOrderSetMealCardFlows());

            boolean otherPay = false;

            /* 支付金额Check */
            for (PaymentType paymentType : selectPayTypes) {
                // Methods "2" and "3" need a positive amount; a zero amount can only come from a
                // zero-due order.
                if (("2".equals(paymentType.getValue()) || "3".equals(paymentType.getValue()))
                        && paymentType.getPayMoney() <= 0) {
                    showToast("第三方支付金额必须大于0");
                    return;
                }

                //创建支付信息
                Map<String, Object> map = new HashMap<>();
                map.put("paymentAmount" ,paymentType.getPayMoney());
                map.put("paymentMethodCode" ,paymentType.getValue());
                // Card id and card type are sent only with method "1", the entries built by
                // addMemberPayment.
                if ("1".equals(paymentType.getValue())) {
                    map.put("memberCardId" ,paymentType.getCardId());
                    map.put("memberCardType" ,paymentType.getCardType());
                }
                paymentParams.add(map);

                // 以最后一个支付方式是否为第三方支付为准
                if ("2".equals(paymentType.getValue()) || "3".equals(paymentType.getValue())) {
                    otherPay = true;
                } else {
                    otherPay = false;
                }
            }

            orderParams.put("paymentFlows", paymentParams);
            // Mode 0 sends the first id under orderId and also passes customer and car; mode 1
            // sends the full id list under orderIds. Any other mode value submits nothing.
            if (loadCashierNode == 0) {
                orderParams.put("orderId", orderIds.get(0));
                EPApiCheckout.controlNormalPaymentUI(mActivity, loadCashierNode, otherPay, orderType, orderParams, orderIds, customerId, carId);
            } else if (loadCashierNode == 1) {
                orderParams.put("orderIds", orderIds);
                EPApiCheckout.controlCreditPaymentUI(mActivity, loadCashierNode, otherPay, orderType, orderParams, orderIds);
            }
        });

        /* 加载可用的支付方式 */
        EPApiCheckout.queryPaymentMethod(loadCashierNode, orderIds)
                .setTaskListener(EPErrorListener.create(mActivity))
                .setDataCallback((DataCallback<List>) (data) -> {
                    // Each method code is mapped to a PaymentType through EPContextData, and one
                    // CheckoutGrid is built per method.
                    allPayTypes.clear();
                    LinearLayout mMitemLayout = null;
                    int dp_4 = ResourceUtil.getDimension(R.dimen.dp_4);
                    // Cell width is the screen width minus four dp_10 margins and the two dp_4
                    // gaps between three cells, split three ways. For example, with a 1080 px
                    // screen, dp_10 = 30 px and dp_4 = 12 px: (1080 − 120 − 24) / 3 = 312 px.
                    int gridWidth = (ResourceUtil.screenWidth()
                            - ResourceUtil.getDimension(R.dimen.dp_10) * 4
                            - dp_4 * 2) / 3;
                    int gridHeight = ResourceUtil.getDimension(R.dimen.dp_68);
                    for (int i = 0; i < data.size(); i++) {
                        RespPayMethod respPayMethod = (RespPayMethod) data.get(i);
                        int index = i % 3;

                        // Every third method starts a new row; rows after the first get a dp_4 top
                        // gap. Items 0–2 share row one, and item 3 opens row two.
                        if (index == 0) {
                            mMitemLayout = new LinearLayout(mActivity);
                            mMitemLayout.setOrientation(LinearLayout.HORIZONTAL);
                            LinearLayout.LayoutParams itemLayoutLp
                                    = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            itemLayoutLp.topMargin = i > 0 ? dp_4 : 0;
                            paymentLayout.addView(mMitemLayout, itemLayoutLp);
                        }

                        PaymentType paymentType = EPContextData.getInstance().getPayment(String.valueOf(respPayMethod.getPaymentMethodCode()));

                        CheckoutGrid checkoutGrid = new CheckoutGrid(mActivity);
                        checkoutGrid.loadIcon(paymentType.getPreResId(), paymentType.getNorResId(),
                                paymentType.getLabel(), paymentType.getDesc());
                        // The tag carries the PaymentType so the shared click handler and
                        // updatePaymentUI can recover it from the view.
                        checkoutGrid.setTag(paymentType);
                        checkoutGrid.setOnClickListener(view -> {
                            PaymentType paymentType1 = (PaymentType) view.getTag();
                            clickPayment(paymentType1);
                        });

                        allPayTypes.add(paymentType);
                        grids.add(checkoutGrid);

                        LinearLayout.LayoutParams gridLp
                                = new LinearLayout.LayoutParams(gridWidth, gridHeight);
                        // Only the second and third cells in a row get a left gap, which matches
                        // the two dp_4 gaps counted in gridWidth.
                        gridLp.leftMargin = index > 0 ? dp_4 : 0;
                        mMitemLayout.addView(checkoutGrid, gridLp);
                    }
                }).execute();

        EPApiCheckout.queryCashierInfo(loadCashierNode, orderIds)
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback((DataCallback<RespCashierInfo>) orderInfo -> {
                    cashierInfo = orderInfo;
                    // This baseline is what deleting a code "1" payment restores.
                    orderOriginalMoney = orderInfo.getOrderMoney();
                    // Draws the remaining amount, which is the full order amount here if nothing
                    // was chosen before this callback ran.
                    updatePayMoney();

                    // The amount cannot be changed in mode 1, or when nothing is owed.
                    if (loadCashierNode == 1 || cashierInfo.getOrderMoney() <= 0) {
                        findViewById(R.id.bnt_modify).setVisibility(View.INVISIBLE);
                    } else {
                        findViewById(R.id.bnt_modify).setVisibility(View.VISIBLE);
                    }

                    // When nothing is owed and the cashier info lists set-meal card flows, the
                    // method grid is hidden. Each flow becomes a fixed code "0" entry, so the
                    // order can be submitted without picking a method.
                    if (cashierInfo.getOrderMoney() <= 0) {
                        selectPayTypes.clear();

                        List<RespCashierMealInfoCardFlow> orderSetMealCardFlows = cashierInfo.getOrderSetMealCardFlows();
                        if (!CommonUtil.isEmpty(orderSetMealCardFlows)) {
                            findViewById(R.id.payment_parent_layout).setVisibility(View.GONE);

                            for (RespCashierMealInfoCardFlow orderSetMealCardFlow : orderSetMealCardFlows) {
                                StringBuilder remark = new StringBuilder();
                                if (!CommonUtil.isEmpty(orderSetMealCardFlow.getSetMealCardFlowDeatilList())) {
                                    for (RespCashierMealInfoCardFlowItem cashierMealInfoCardFlowItem : orderSetMealCardFlow.getSetMealCardFlowDeatilList()) {
                                        // One line per detail item, separated by newlines: name, "
                                        // - ", content, then an amount followed by 元 when the card
                                        // type is 2, otherwise a count followed by 次.
                                        if (remark.length() > 0) {
                                            remark.append("\n");
                                        }

                                        remark.append(cashierMealInfoCardFlowItem.getSetMealCardName())
                                                .append(" - ")
                                                .append(cashierMealInfoCardFlowItem.getSetMealCardContent())
                                                .append(" ");
                                        if (orderSetMealCardFlow.getCardType() == 2) {
                                            remark.append(cashierMealInfoCardFlowItem.getDeductedAmount())
                                                    .append("元");
                                        } else {
                                            remark.append(cashierMealInfoCardFlowItem.getDeductedCount())
                                                    .append("次");
                                        }
                                    }
                                }
                                // The built remark is passed as the description; updatePaymentUI
                                // shows it as the second label for code "0" entries.
                                PaymentType paymentType = new PaymentType("套餐卡", remark.toString(), "0",
                                        R.mipmap.ic_check_card_pre, R.mipmap.ic_check_card_nor, R.mipmap.ic_check_card_s);
                                selectPayTypes.add(paymentType);
                            }
                        } else {
                            findViewById(R.id.payment_parent_layout).setVisibility(View.VISIBLE);
                        }
                    } else {
                        findViewById(R.id.payment_parent_layout).setVisibility(View.VISIBLE);
                    }
                    updatePaymentUI();
                }).execute();
    }

    /* 点击支付方式按钮 */
    private void clickPayment(final PaymentType paymentType) {
        // Taps before the cashier info arrives are ignored with a toast.
        if (cashierInfo == null) {
            showToast("没有订单信息");
            return;
        }

        // Once the chosen payments cover the amount due, further taps only show a hint. An empty
        // selection still passes, which lets a zero-due order pick a method.
        if (calculateMoney() <= 0 && selectPayTypes.size() > 0) {
            DialogUtil.createHint2Dialog(mActivity)
                    .setHint("收款明细金额总和已与订单金额一致，如需更改，请先调整收款明细中收款方式及金额")
                    .show();
            return;
        }

        if ("1".equals(paymentType.getValue())) {
            // Code "1" fetches the customer's cards for the first order. It shares the card list
            // and the current selection through AppMemoryShared, then opens the picker with
            // request code 173, which onActivityResult handles.
            EPApiCheckout.queryMemberCards(cashierInfo.getCustomerId(), orderIds.get(0))
                    .setTaskListener(EPSyncListener.create(mActivity))
                    .setDataCallback((DataCallback<List>) (data) -> {
                        if (CommonUtil.isEmpty(data)) {
                            showToast("没有可用的会员卡");
                        } else {
                            AppMemoryShared.putObject("_card_list", data);
                            AppMemoryShared.putObject("_card_selected", selectPayTypes);
                            NextWriter.with(mActivity)
                                    .put("_pay_money", String.valueOf(cashierInfo.getOrderMoney()))
                                    .toClass(SelectCustomerMemberCardActivity.class)
                                    .requestCode(173)
                                    .next();
                        }
                    }).execute();

        } else if ("6".equals(paymentType.getValue())) {
            // Code "6" first fetches the customer's balance as a string and parses it to a double
            // before asking for an amount.
            EPApiCheckout.queryOnAccount(cashierInfo.getCustomerId(), orderIds.get(0))
                    .setTaskListener(EPSyncListener.create(mActivity))
                    .setDataCallback((DataCallback<String>) moneyStr -> {
                        double maOnAccountMoney = CommonUtil.strToDouble(moneyStr);
                        showOnAccount(paymentType, maOnAccountMoney);
                    })
                    .execute();
        } else {
            showOtherPaymentMoney(paymentType);
        }

    }

    /**
     * Returns the amount still unpaid: the amount due minus the sum of all chosen amounts,
     * computed by CommonUtil.subtract. For example, 100 due with 30 and 50 chosen gives 20. It
     * returns 0 whenever the amount due is zero or less, whatever is chosen.
     */
    private double calculateMoney() {
        double checkMoney = cashierInfo.getOrderMoney();
        if (cashierInfo.getOrderMoney() <= 0) {
            return 0;
        }
        double payMoney = 0;
        for (PaymentType selectPayType : selectPayTypes) {
            payMoney += selectPayType.getPayMoney();
        }
        return CommonUtil.subtract(checkMoney, payMoney);
    }

    /* 刷新待支付金额 */
    final void updatePayMoney() {
        // The remainder is split into two strings shown in two separate text views.
        String[] moneyArray = CommonUtil.splitMoney(calculateMoney());
        mPrice1Tv.setText(moneyArray[0]);
        mPrice2Tv.setText(moneyArray[1]);
    }

    private View createCheckoutItem() {
        return mInflater.inflate(R.layout.view_checkout_item, null);
    }

    /* 挂账 */
    private void showOnAccount(final PaymentType pay, final double balance) {
        // Each method type can be added only once; a second tap does nothing.
        if (selectPayTypes.contains(pay)) {
            return;
        }

        if (balance <= 0) {
            showToast("剩余无效挂账金额");
            return;
        }

        final double money = calculateMoney();
        // With nothing left to pay, a zero entry is allowed only as the first choice; otherwise
        // the hint explains why nothing was added.
        if (money <= 0) {
            if (selectPayTypes.isEmpty()) {
                useOnAccountPayment(pay, "挂账", 0);
            } else {
                DialogUtil.createHint2Dialog(mActivity)
                        .setHint("收款明细金额总和已与订单金额一致，如需更改，请先调整收款明细中收款方式及金额")
                        .show();
            }
        } else {
            DialogUtil.createMoneyDialog(mActivity)
                    .setTitle("挂账金额")
                    .setContent(String.valueOf(balance >= money ? money : balance))
                    .setOnInputMoneyCallback(new DialogInputValue.OnInputSample() {
                        @Override
                        public void onValue(double inputMoney) {
                            // The toast does not stop the entry: the amount is still added, capped
                            // below.
                            if (inputMoney > money) {
                                showToast("支付金额不能大于待支付金额");
                            }

                            // The amount is capped at the remainder, or at the balance when the
                            // balance is smaller. For example, with 100 remaining, a 60 balance
                            // and 80 typed, 60 is added.
                            if (balance >= money) {
                                useOnAccountPayment(pay, "挂账", Math.min(money, inputMoney));
                            } else {
                                useOnAccountPayment(pay, "挂账", Math.min(balance, inputMoney));
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * Stores the amount and remark on the PaymentType object itself, adds it to the selection, and
     * redraws.
     */
    private void useOnAccountPayment(final PaymentType pay, String remark, double payMoney) {
        pay.setPayMoney(payMoney);
        pay.setRemark(remark);
        selectPayTypes.add(pay);
        updatePaymentUI();
    }

    private void showOtherPaymentMoney(final PaymentType pay) {
        // Like showOnAccount, this skips types already chosen and caps the amount at the
        // remainder, for example 70 typed against 50 remaining adds 50. It has no balance limit.
        if (selectPayTypes.contains(pay)) {
            return;
        }

        final double money = calculateMoney();
        if (money <= 0) {
            if (selectPayTypes.isEmpty()) {
                addOtherPayment(pay, 0);
            } else {
                DialogUtil.createHint2Dialog(mActivity)
                        .setHint("收款明细金额总和已与订单金额一致，如需更改，请先调整收款明细中收款方式及金额")
                        .show();
            }
        } else {
            DialogUtil.createMoneyDialog(mActivity)
                    .setTitle("支付金额")
                    .setContent(String.valueOf(money))
                    .setOnInputMoneyCallback(new DialogInputValue.OnInputSample() {
                        @Override
                        public void onValue(double inputMoney) {
                            if (inputMoney > money) {
                                showToast("支付金额不能大于待支付金额");
                            }
                            addOtherPayment(pay, Math.min(money, inputMoney));
                        }
                    })
                    .show();
        }
    }

    /**
     * The amount is written onto the same PaymentType object the grid cell carries, so the chosen
     * row and the grid share that instance.
     */
    private void addOtherPayment(PaymentType pay, double inputMoney) {
        pay.setPayMoney(inputMoney);
        selectPayTypes.add(pay);
        updatePaymentUI();
    }

    /* 此次收款 */
    final void updatePaymentUI() {
        // Refreshes the remaining amount first, then syncs each grid highlight with whether its
        // PaymentType is in the selection.
        updatePayMoney();
        for (CheckoutGrid grid : grids) {
            PaymentType paymentType = (PaymentType) grid.getTag();
            grid.setSelected(selectPayTypes.contains(paymentType));
        }

        itemLayout.removeAllViews();
        for (int i = 0; i < selectPayTypes.size(); i++) {
            final PaymentType paymentType = selectPayTypes.get(i);
            View checkoutItem = createCheckoutItem();
            ImageView icon = checkoutItem.findViewById(R.id.item_icon);
            TextView label1 = checkoutItem.findViewById(R.id.label_1);
            TextView label2 = checkoutItem.findViewById(R.id.label_2);
            TextView price1 = checkoutItem.findViewById(R.id.item_price_1);
            TextView price2 = checkoutItem.findViewById(R.id.item_price_2);
            checkoutItem.findViewById(R.id.bnt_delete).setOnClickListener(view -> {
                // Deleting a code "1" entry clears every chosen payment and restores the order
                // amount as first loaded, which also drops any change made through the modify
                // dialog. Deleting any other entry removes only that entry.
                DialogUtil.createWarningDialog(mActivity, "提示", "确定要删除该支付方式?")
                        .setOnWarningCallback(() -> {
                            if ("1".equals(paymentType.getValue())) {
                                selectPayTypes.clear();
                                cashierInfo.setOrderMoney(orderOriginalMoney);
                                updatePayMoney();
                            } else {
                                selectPayTypes.remove(paymentType);
                            }
                            updatePaymentUI();
                        }).show();
            });

            String[] moneyArray = CommonUtil.splitMoney(paymentType.getPayMoney());
            price1.setText(moneyArray[0]);
            price2.setText(moneyArray[1]);

            label2.setVisibility(View.GONE);

            // Code "0" rows hide the right-hand block and show the description; code "1" rows show
            // the card name kept in the remark.
            if ("0".equals(paymentType.getValue())) {
                checkoutItem.findViewById(R.id.right_layout).setVisibility(View.GONE);
                icon.setImageResource(R.mipmap.ic_check_card_s);
                label2.setVisibility(View.VISIBLE);

                label1.setText("套餐卡");
                label2.setText(paymentType.getDesc());
            } else if ("1".equals(paymentType.getValue())) {
                icon.setImageResource(R.mipmap.ic_check_card_s);
                label2.setVisibility(View.VISIBLE);

                label1.setText("会员卡");
                label2.setText(paymentType.getRemark());
            } else if ("2".equals(paymentType.getValue())) {
                label1.setText("微信");
                icon.setImageResource(R.mipmap.ic_check_wx);
            } else if ("3".equals(paymentType.getValue())) {
                label1.setText("支付宝");
            } else if ("4".equals(paymentType.getValue())) {
                label1.setText("现金");
            } else if ("5".equals(paymentType.getValue())) {
                label1.setText("银行卡");
            } else if ("6".equals(paymentType.getValue())) {
                label1.setText("挂账");
            }

            // A one-pixel divider with dp_12 side margins goes before every row except the first.
            if (i > 0) {
                View v = createLine();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                lp.rightMargin = ResourceUtil.getDimension(R.dimen.dp_12);
                lp.leftMargin = lp.rightMargin;
                itemLayout.addView(v, lp);
            }

            itemLayout.addView(checkoutItem);
        }

        // With no chosen payments, a placeholder view fills the list.
        if (selectPayTypes.isEmpty()) {
            View view = mInflater.inflate(R.layout.view_checkout_no, null);
            itemLayout.addView(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return with request code 173, from the card picker, is handled here.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 173) {
            AppBundleUtil bundleUtil = AppBundleUtil.attach(data);
            // The picked card is read from the result extras under "_obj".
            RespSelectMemberCard card = (RespSelectMemberCard) bundleUtil.findObject("_obj");
            showMemberCardMoney(card);
        }
    }

    /**
     * Follows the same pattern as showOtherPaymentMoney, except there is no duplicate check: each
     * picked card becomes a new entry.
     */
    private void showMemberCardMoney(final RespSelectMemberCard card) {
        final double money = calculateMoney();
        if (money <= 0) {
            if (selectPayTypes.isEmpty()) {
                addMemberPayment(card, 0);
            } else {
                DialogUtil.createHint2Dialog(mActivity)
                        .setHint("收款明细金额总和已与订单金额一致，如需更改，请先调整收款明细中收款方式及金额")
                        .show();
            }
        } else {
            DialogUtil.createMoneyDialog(mActivity)
                    .setTitle("支付金额")
                    .setContent(String.valueOf(money))
                    .setOnInputMoneyCallback(new DialogInputValue.OnInputCallback() {
                        @Override
                        public void onValue(double inputMoney) {
                            // The over-limit toast does not stop the entry; the amount is capped
                            // at the remainder instead.
                            if (inputMoney > money) {
                                showToast("支付金额不能大于待支付金额");
                            }
                            addMemberPayment(card, Math.min(money, inputMoney));
                        }

                        @Override
                        public void onCancel() {
                        }
                    })
                    .show();
        }
    }

    /**
     * Builds a new code "1" PaymentType carrying the card's id, type and name (as the remark), and
     * the capped amount. The id and type are what the next button sends with this method.
     */
    private void addMemberPayment(RespSelectMemberCard card, double inputMoney) {
        PaymentType mPaymentType = new PaymentType("会员卡", "VIP", "1",
                R.mipmap.ic_check_card_pre, R.mipmap.ic_check_card_nor, R.mipmap.ic_check_card_s);
        mPaymentType.setCardId(card.getCustomerMemberCardId());
        mPaymentType.setCardType(card.getCardType());
        mPaymentType.setRemark(card.getCardName());
        mPaymentType.setPayMoney(inputMoney);
        selectPayTypes.add(mPaymentType);

        // updatePaymentUI already refreshes the remaining amount, so the following call repeats
        // that refresh.
        updatePaymentUI();
        updatePayMoney();
    }
}
