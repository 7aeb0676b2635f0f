/*
 * Shows a saved stock-in purchase order, read from the launch extras under "_bean", and lets an
 * unsettled order go on to payment. onCreate closes with a toast when no order arrives. Otherwise
 * it fills the header fields, picks the button and payment section by state, and renders the line
 * items through updateItem. For state 1 the button is hidden and the payment details are shown,
 * with the mode name taken from the finance payment list. For any other state the button runs
 * confirm, which hands a checkout request to PurchaseCheckoutActivity.
 */
package com.easy.pony.ui.repertory;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.EPContextData;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.OrderOptionEntity;
import com.easy.pony.model.req.ReqNewPurchaseCheckout;
import com.easy.pony.model.resp.RespPurchaseInfo;
import com.easy.pony.model.resp.RespPurchaseInfoItem;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DateUtil;
import com.easy.pony.view.InputLayout;

public class PurchaseInfoActivity extends BaseWithBackActivity {

    InputLayout mProvider;
    InputLayout mOpUser;
    InputLayout mOpTime;
    InputLayout mFreightPrice;
    InputLayout mDesc;
    LinearLayout itemLayout;
    TextView mAllItemTv;
    TextView mAllPriceTv;
    Button mBntOk;
    InputLayout mPaymentPerson;
    InputLayout mPaymentMode;
    InputLayout mPaymentRemark;

    /**
     * The order being shown; updateItem and confirm both read it, and they are only reached once
     * onCreate has checked it is not null.
     */
    RespPurchaseInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_purchase_info);
        setBaseTitle("入库单详情");

        info = (RespPurchaseInfo)mReader.readObject("_bean");
        // Returning right after finish() keeps the rest of onCreate from using the null order.
        if (null == info) {
            showToast("无效数据");
            finish();
            return;
        }

        mProvider = (InputLayout)findViewById(R.id.p_provider);
        mOpUser = (InputLayout)findViewById(R.id.p_op_user);
        mOpTime = (InputLayout)findViewById(R.id.p_op_time);
        mFreightPrice = (InputLayout)findViewById(R.id.p_freight_price);
        mDesc = (InputLayout)findViewById(R.id.p_desc);
        itemLayout = (LinearLayout)findViewById(R.id.item_layout);
        mAllItemTv = (TextView)findViewById(R.id.all_items);
        mAllPriceTv = (TextView)findViewById(R.id.all_price);
        mBntOk = (Button)findViewById(R.id.bnt_ok);
        mPaymentPerson = (InputLayout) findViewById(R.id.payment_person);
        mPaymentMode = (InputLayout) findViewById(R.id.payment_mode);
        mPaymentRemark = (InputLayout) findViewById(R.id.payment_remark);

        mProvider.setContent(info.getSupplierName());
        mOpUser.setContent(info.getPurchaseStaffName());
        mOpTime.setContent(DateUtil.toSampleTime(info.getPurchaseTime()));
        // A negative freight is shown as 0; PurchaseNewActivity sends none, so confirm() adds it
        // as stored.
        mFreightPrice.setContent(Math.max(0, info.getPurchaseFreight()) + "元");
        mDesc.setContent(info.getPurchaseRemarks());
        // This total from the order's paymentMoney is replaced a few lines below by updateItem's
        // own sum of the line prices.
        mAllPriceTv.setText("￥" + CommonUtil.big2(info.getPaymentMoney()));

        // State 1 is treated as paid: the button stays in the layout but is invisible, and
        // payment_layout shows who paid and the payment remarks.
        if (info.getState() == 1) {
            mBntOk.setText("货款已结");
            mBntOk.setTextColor(Color.parseColor("#ffffff"));
            mBntOk.setBackgroundResource(R.drawable.bg_button_confirm);
            mBntOk.setVisibility(View.INVISIBLE);

            findViewById(R.id.payment_layout).setVisibility(View.VISIBLE);
            mPaymentPerson.setContent(info.getPaymentStaffName());
            mPaymentRemark.setContent(info.getPaymentRemarks());

            EPContextData.getInstance().queryFinancePayment(mActivity, true, list -> {
                if (null != list) {
                    for (OrderOptionEntity e : list) {
                        // Mode values arrive as strings, so each is converted to int before it is
                        // compared with the stored payment mode; if several match, the last
                        // matching name stays.
                        if (CommonUtil.strToInt(e.getValue()) == info.getPaymentMode()) {
                            mPaymentMode.setContent(e.getName());
                        }
                    }
                }
            });
        } else {
            mBntOk.setText("结算货款");
            mBntOk.setTextColor(Color.parseColor("#ffffff"));
            mBntOk.setBackgroundResource(R.drawable.bg_button_confirm);
        }

        updateItem();

        mBntOk.setOnClickListener(v -> confirm());
    }

    /**
     * Rebuilds the rows from scratch on each call, so calling it again cannot duplicate them; rows
     * are read-only here, with the price and number drawables cleared and no click handlers set.
     */
    private void updateItem () {
        itemLayout.removeAllViews();
        int count = 0;
        float allPrice = 0;
        if (!CommonUtil.isEmpty(info.getPurchaseOrderContentDesDtoList())) {
            for (RespPurchaseInfoItem p : info.getPurchaseOrderContentDesDtoList()) {
                View itemView = mInflater.inflate(R.layout.view_purchase_part_item, null);
                TextView mName = (TextView) itemView.findViewById(R.id.part_item_name);
                TextView mPrice = (TextView) itemView.findViewById(R.id.part_item_price);
                TextView mNumber = (TextView) itemView.findViewById(R.id.part_item_number);
                TextView mAllPrice = (TextView) itemView.findViewById(R.id.part_item_all_price);


                mName.setText(p.getPartsStockName());
                mPrice.setText("￥" + p.getUnitPrice());
                mPrice.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                mNumber.setText(String.valueOf(p.getNumber()));
                mNumber.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                // A line total is quantity times unit price, e.g. 3 at 12.5 gives ￥37.5; these are
                // summed into the footer, and count is just the number of rows.
                float price = p.getNumber()*p.getUnitPrice();
                mAllPrice.setText("￥" + price);

                count++;
                allPrice = allPrice + price;

                itemLayout.addView(itemView);
            }
        }

        mAllItemTv.setText("共" + count + "项,合计:");
        mAllPriceTv.setText("￥" + allPrice);
    }

    /**
     * Builds the checkout request from the order id and the amount due, then opens
     * PurchaseCheckoutActivity with it under "_checkout"; unlike PurchaseNewActivity, this screen
     * stays open behind it.
     */
    private void confirm () {
        // Settled orders are refused here as well, not only by hiding the button.
        if (info.getState() == 1) {
            return;
        }

        ReqNewPurchaseCheckout req = new ReqNewPurchaseCheckout();
        req.setPurchaseOrderId(info.getId());
        req.setPaymentMoney(info.getPaymentMoney() + info.getPurchaseFreight());

        NextWriter.with(mActivity)
                .put("_checkout", req)
                .toClass(PurchaseCheckoutActivity.class).next();
    }
}
