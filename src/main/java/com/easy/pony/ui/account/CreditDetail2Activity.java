/*
 * Shows one already settled credit write-off. onCreate takes the RespCreditItem passed under
 * "_customer", shows the customer name and links to the customer page. It then queries the
 * settlement detail by the item's write-off order number. The callback passes the result to
 * load(), which fills the operator, total and settlement time, one read-only row per settled work
 * order, and one card per payment transaction. load() runs only from that callback, after the
 * views are bound.
 */
package com.easy.pony.ui.account;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiBill;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.resp.RespCreditFinish;
import com.easy.pony.model.resp.RespCreditFlow;
import com.easy.pony.model.resp.RespCreditItem;
import com.easy.pony.model.resp.RespKeepAccountItem;
import com.easy.pony.ui.customers.CustomerInfoActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.util.ResourceUtil;

import java.util.List;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.lib.rxjava.DataCallback;

/**
 * 已挂账详情
 */
public class CreditDetail2Activity extends BaseWithBackActivity {

    // data
    RespCreditItem creditItem;

    // control
    TextView mNameTv;
    TextView mStaffTv;
    TextView mTotalMoneyTv;
    TextView mSettleTimeTv;
    LinearLayout mItemsLayout;
    LinearLayout mFlowsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_credit_detail_2);
        setBaseTitle("已挂账详情");

        creditItem = (RespCreditItem) mReader.readObject("_customer");
        // The guard checks only the customer id; the query below uses the write-off order number,
        // which is not checked here.
        if (creditItem == null || creditItem.getCustomerId() == null) {
            showToast("数据错误");
            finish();
            return;
        }

        mNameTv = findViewById(R.id.customer_name);
        mItemsLayout = findViewById(R.id.items_layout);
        mFlowsLayout = findViewById(R.id.flows_layout);

        mStaffTv = findViewById(R.id.staff_tv);
        mTotalMoneyTv = findViewById(R.id.total_money_tv);
        mSettleTimeTv = findViewById(R.id.settle_time_tv);

        mNameTv.setText(creditItem.getCustomerName());

        findViewById(R.id.customer_layout).setOnClickListener(v -> {
            NextWriter.with(mActivity)
                    .put("_customer_id", creditItem.getCustomerId())
                    .toClass(CustomerInfoActivity.class)
                    .next();
        });

        EPApiBill.queryCreditFinishDetail(creditItem.getWriteOffOrderNumber())
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback((DataCallback<RespCreditFinish>) data -> {
                    load(data);
                }).execute();
    }

    /**
     * Both containers are emptied before refilling, so a repeated call redraws rather than
     * duplicating rows and cards.
     */
    private void load(RespCreditFinish data) {

        mStaffTv.setText(data.getOperationStaffName());
        mTotalMoneyTv.setText(CommonUtil.toPrice(data.getSumMoney()));
        mSettleTimeTv.setText(data.getSettlementTime());


        List<RespKeepAccountItem> items = data.getGetCustomerCreditAccountListResDtoList();
        mItemsLayout.removeAllViews();
        // Rows use the same item layout as the outstanding list, but pay state and the cancel
        // button are not touched, so settled rows stay read-only.
        for (RespKeepAccountItem p : items) {

            View itemView = mInflater.inflate(R.layout.item_keep_account, null);
            UltraImageView dixingIcon = itemView.findViewById(R.id.car_icon);
            TextView carNo = itemView.findViewById(R.id.car_no);
            TextView carDesc = itemView.findViewById(R.id.car_desc);
            TextView carTime = itemView.findViewById(R.id.car_time);
            TextView carFW = itemView.findViewById(R.id.item_from);
            TextView typeTV = itemView.findViewById(R.id.item_type);
            TextView moneyTV = itemView.findViewById(R.id.money_tv);

            ImageUtil.displayCornersCarIcon(dixingIcon, p.getCarIcon());
            carNo.setText(p.getLicensePlateNumber());
            carDesc.setText(toStr(p.getWorkOrderContentList()));
            carFW.setText(CommonUtil.orderFrom(p.getWorkOrderSource()));
            carTime.setText(p.getCreateTime());
            moneyTV.setText(CommonUtil.toPrice(p.getCreditAccountMoney()));
            typeTV.setText(p.getWorkOrderTypeName());

            // The int type is compared as a string; types outside 1 to 4 keep the layout's default
            // background.
            String type = String.valueOf(p.getWorkOrderType());
            if ("1".equals(type)) {
                typeTV.setBackgroundResource(R.drawable.bg_corner_order_type_mr);
            } else if ("2".equals(type)) {
                typeTV.setBackgroundResource(R.drawable.bg_corner_order_type_by);
            } else if ("3".equals(type)) {
                typeTV.setBackgroundResource(R.drawable.bg_corner_order_type_lp);
            } else if ("4".equals(type)) {
                typeTV.setBackgroundResource(R.drawable.bg_corner_order_type_kk);
            }

            mItemsLayout.addView(itemView);
        }

        List<RespCreditFlow> flows = data.getWorkOrderTransactionFlowList();
        mFlowsLayout.removeAllViews();
        // Each transaction becomes a vertical card holding three label/value rows in this order:
        // method, time, amount, with a divider added before the second and the third.
        for (int i = 0; i < flows.size(); i++) {
            RespCreditFlow p = flows.get(i);

            LinearLayout bgLayout = new LinearLayout(mActivity);
            bgLayout.setOrientation(LinearLayout.VERTICAL);
            bgLayout.setBackgroundResource(R.drawable.bg_corner_assign);

            View itemView1 = mInflater.inflate(R.layout.view_order_info_item_s, null);
            TextView label = itemView1.findViewById(R.id.info_label);
            TextView content = itemView1.findViewById(R.id.info_content);
            label.setText("支付方式");
            content.setTypeface(Typeface.DEFAULT_BOLD);
            content.setText(p.getPaymentMethod());

            bgLayout.addView(itemView1);

            View itemView2 = mInflater.inflate(R.layout.view_order_info_item_s, null);
            TextView label2 = itemView2.findViewById(R.id.info_label);
            TextView content2 = itemView2.findViewById(R.id.info_content);
            label2.setText("支付时间");
            content2.setTypeface(Typeface.DEFAULT_BOLD);
            content2.setText(p.getPayBusinessTime());

            // -1 is MATCH_PARENT, so the divider spans the full width at a height of 1 pixel.
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-1, 1);
            bgLayout.addView(createLine(), params2);

            bgLayout.addView(itemView2);

            View itemView3 = mInflater.inflate(R.layout.view_order_info_item_s, null);
            TextView label3 = itemView3.findViewById(R.id.info_label);
            TextView content3 = itemView3.findViewById(R.id.info_content);
            label3.setText("支付金额");
            content3.setTypeface(Typeface.DEFAULT_BOLD);
            content3.setText(CommonUtil.toPrice(p.getMoney()));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, 1);
            bgLayout.addView(createLine(), params);

            bgLayout.addView(itemView3);

            // The card fills the width and wraps its height (-2 is WRAP_CONTENT).
            LinearLayout.LayoutParams params_1 = new LinearLayout.LayoutParams(-1, -2);
            // Only cards after the first get a top margin, e.g. i=0 gives 0 and i=1 gives dp_8, so
            // the gap appears between cards and not above the first.
            params_1.topMargin = i > 0 ? ResourceUtil.getDimension(R.dimen.dp_8) : 0;
            params_1.leftMargin = params_1.rightMargin = ResourceUtil.getDimension(R.dimen.dp_12);
            mFlowsLayout.addView(bgLayout, params_1);
        }
    }

    /**
     * Joins with commas and no leading separator; an empty list gives an empty string.
     */
    private static String toStr(List<String> list) {
        StringBuilder b = new StringBuilder();
        for (String p : list) {
            if (b.length() > 0) {
                b.append(",");
            }
            b.append(p);
        }
        return b.toString();
    }
}
