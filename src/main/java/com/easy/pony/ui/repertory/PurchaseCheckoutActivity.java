/*
 * Settles payment for a purchase receipt passed in as "_checkout". The user picks the paying staff
 * member and the payment method, adds a remark and confirms a warning dialog, after which the
 * request goes to settlePurchase. The staff choice travels through a list stored in
 * AppMemoryShared under selectStaffKey: that key is handed to SelectStaffActivity, and the list is
 * read back when the result returns with code 162. On success the screen posts the purchase
 * refresh event and calls NsActivityManager.finishOtherActivity with PurchaseActivity.
 */
package com.easy.pony.ui.repertory;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiRepertory;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.EPContext;
import com.easy.pony.component.EPContextData;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.SelectItemEntity;
import com.easy.pony.model.req.ReqNewPurchaseCheckout;
import com.easy.pony.model.resp.RespDepartStaff;
import com.easy.pony.ui.staff.SelectStaffActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.view.InputLayout;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.util.NsActivityManager;
import org.zw.android.framework.app.AppMemoryShared;

public class PurchaseCheckoutActivity extends BaseWithBackActivity {

    InputLayout mOpUser;
    InputLayout mPayment;
    InputLayout mDesc;
    TextView mTotalMoney;

    ReqNewPurchaseCheckout req;
    List<SelectItemEntity> payments;
    /**
     * The same key stores the shared list and is passed to the staff picker, so both ends must use
     * this exact string.
     */
    String selectStaffKey = "_select_checkout_purchase";
    /**
     * Final, so the instance stored under the key never changes; the picker fills it in place, and
     * onActivityResult reads its first entry.
     */
    final List<RespDepartStaff> selectStaff = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_purchase_checkout);
        setBaseTitle("货款结算");
        req = (ReqNewPurchaseCheckout) mReader.readObject("_checkout");
        // Without a request there is nothing to settle; the return stops the rest of setup from
        // running after finish.
        if (req == null) {
            showToast("数据错误");
            finish();
            return;
        }
        // shared list filled by SelectStaffActivity
        AppMemoryShared.putObject(selectStaffKey, selectStaff);

        mOpUser = findViewById(R.id.ch_user);
        mPayment = findViewById(R.id.ch_payment);
        mDesc = findViewById(R.id.ch_desc);
        mTotalMoney = findViewById(R.id.ch_total_money);

        mOpUser.setOnSelectCallback((type, obj) -> {
            // Request code 162 must match the check in onActivityResult, or the picked staff
            // member is never shown.
            NextWriter.with(mActivity).toClass(SelectStaffActivity.class)
                    .requestCode(162)
                    .put("_input_select_staff", selectStaffKey)
                    .put("_key_select_staff", "1")
                    .next();
        });
        mPayment.setOnSelectCallback((type, obj) -> {
            if (CommonUtil.isEmpty(payments)) {
                EPContextData.getInstance().queryFinancePayment(mActivity, true, callback -> {
                    payments = CommonUtil.toSelectItem(callback);
                    showPayment();
                });
            } else {
                showPayment();
            }
        });

        // Defaults the operator to the logged-in user, in both the field and the request, so
        // settling works without opening the picker.
        mOpUser.setContent(EPContext.instance().getUser().getName());
        req.setPaymentStaffId(EPContext.instance().getUser().getStaffId());
        req.setPaymentStaffName(EPContext.instance().getUser().getName());
        // The total comes from the request exactly as it was passed in; this screen never changes
        // it.
        mTotalMoney.setText("￥" + req.getPaymentMoney());

        findViewById(R.id.bnt_confirm).setOnClickListener(v -> {
            String desc = mDesc.getContent();
            // A payment mode of 0 counts as no method chosen, so confirming is blocked until the
            // picker sets one.
            if (req.getPaymentMode() == 0) {
                showToast("请选择支付方式");
                return;
            }
            req.setPaymentRemarks(desc);

            DialogUtil.createWarningDialog(mActivity, "提醒", "确认入库单货款已结清?")
                    .setOnWarningCallback(() -> {
                        // The request is sent only after the user accepts the warning dialog;
                        // dismissing it sends nothing.
                        EPApiRepertory.settlePurchase(req).setTaskListener(EPSyncListener.create(mActivity))
                                .setDataCallback(obj -> {
                                    // Tag Refresh_Purchase_Update makes PurchaseActivity reload all
                                    // three tabs.
                                    EventBus.post(Event.Refresh_Purchase_Update);
                                    showToast("结算成功");
                                    NsActivityManager.finishOtherActivity(PurchaseActivity.class);
                                }).execute();
                    }).show();
        });
    }

    private void showPayment() {
        // A null or empty option list produces a toast instead of an empty menu.
        if (CommonUtil.isEmpty(payments)) {
            showToast("没有可选项");
        } else {
            DialogUtil.createBottomMenu(mActivity, payments, item -> {
                mPayment.setContent(item.getName());
                req.setPaymentMode(CommonUtil.strToInt(item.getValue()));
            }).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picker results are ignored, leaving the current name shown.
        if (resultCode != RESULT_OK) return;
        if (requestCode == 162) {
            // An empty list leaves the current name; when several staff are chosen, only the first
            // one is shown.
            if (selectStaff.size() > 0) {
                mOpUser.setContent(selectStaff.get(0).getName());
            }
        }
    }

}
