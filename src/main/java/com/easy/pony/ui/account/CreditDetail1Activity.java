/*
 * Shows one customer's outstanding credit work orders and lets permitted users settle them one at
 * a time or all at once. onCreate reads the RespCreditItem passed under "_customer" and binds the
 * header. It then starts the credit detail query, whose callback refills accountItems and calls
 * load(). load() rebuilds one row per item plus the summary line. The bottom button reads the same
 * accountItems list, so it only has something to settle once a response has arrived.
 */
package com.easy.pony.ui.account;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiBill;
import com.easy.pony.api.EPApiCheckout;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.resp.RespCreditItem;
import com.easy.pony.model.resp.RespKeepAccountItem;
import com.easy.pony.model.resp.RespPageInfo;
import com.easy.pony.ui.customers.CustomerInfoActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.util.MenuUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.lib.rxjava.DataCallback;

/**
 * 挂账详情
 */
public class CreditDetail1Activity extends BaseWithBackActivity {

    // data
    RespCreditItem creditItem;

    // control
    UltraImageView mIcon;
    TextView mNameTv;
    LinearLayout mLayout;

    TextView mAllPrice;
    TextView mAllCount;
    Button mBnt;

    /**
     * Filled only by the query callback and empty until then, so pressing the bottom button before
     * the first response shows the "no bills" toast instead of opening checkout.
     */
    List<RespKeepAccountItem> accountItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_credit_detail);
        setBaseTitle("挂账详情");

        creditItem = (RespCreditItem) mReader.readObject("_customer");
        // Without a customer id the detail query and the customer link cannot work, so the screen
        // closes and returns before any view is bound.
        if (creditItem == null || creditItem.getCustomerId() == null) {
            showToast("数据错误");
            finish();
            return;
        }

        mIcon = findViewById(R.id.customer_icon);
        mNameTv = findViewById(R.id.customer_name);
        mLayout = findViewById(R.id.items_layout);

        mAllPrice = findViewById(R.id.all_price);
        mAllCount = findViewById(R.id.all_items);
        mBnt = findViewById(R.id.bnt_all);

        ImageUtil.displayCornersHeader(mIcon, creditItem.getCustomerHeadPortrait(), "akl");
        mNameTv.setText(creditItem.getCustomerName() + "   " + creditItem.getCustomerTelephone());

        findViewById(R.id.customer_layout).setOnClickListener(v -> {
            NextWriter.with(mActivity)
                    .put("_customer_id", creditItem.getCustomerId())
                    .toClass(CustomerInfoActivity.class).next();
        });

        // The same permission check gates the per-row buttons in load(); INVISIBLE rather than
        // GONE keeps the button's space in the layout.
        if (MenuUtil.checkAccountCancel()) {
            mBnt.setVisibility(View.VISIBLE);
            mBnt.setOnClickListener(v -> {
                if (CommonUtil.isEmpty(accountItems)) {
                    showToast("没有账单");
                    return;
                }
                List<Integer> list = new ArrayList<>();
                // One type is sent for the whole batch, taken from the first item only; for
                // example, items of types 1 and 2 send "1".
                int t = accountItems.get(0).getWorkOrderType();
                for (RespKeepAccountItem p : accountItems) {
                    list.add(p.getWorkOrderId());
                }
                EPApiCheckout.controlPaymentUI(mActivity, 1, String.valueOf(t), list, creditItem.getCustomerId(), -1);
            });
        } else {
            mBnt.setVisibility(View.INVISIBLE);
        }

        // Each response clears accountItems before adding, so repeated responses replace the rows
        // rather than duplicating them; each list element is cast to RespKeepAccountItem.
        EPApiBill.queryCreditDetail(creditItem.getCustomerId(), 0, 1)
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback((DataCallback<RespPageInfo>) data -> {
                    List<Object> list = data.getList();
                    accountItems.clear();
                    for (Object p : list) {
                        accountItems.add((RespKeepAccountItem) p);
                    }
                    load();
                }).execute();

    }

    /**
     * Removes every row first so that a repeated call redraws instead of appending; the permission
     * flag is read once for the whole pass.
     */
    private void load() {
        mLayout.removeAllViews();

        boolean keep_flag = MenuUtil.checkAccountCancel();
        int myKeep = 0;
        for (RespKeepAccountItem p : accountItems) {

            View itemView = mInflater.inflate(R.layout.item_keep_account, null);
            UltraImageView dixingIcon = itemView.findViewById(R.id.car_icon);
            TextView carNo = itemView.findViewById(R.id.car_no);
            TextView carDesc = itemView.findViewById(R.id.car_desc);
            TextView carTime = itemView.findViewById(R.id.car_time);
            TextView carFW = itemView.findViewById(R.id.item_from);
            TextView typeTV = itemView.findViewById(R.id.item_type);
            TextView moneyTV = itemView.findViewById(R.id.money_tv);
            TextView cancelBNT = itemView.findViewById(R.id.bnt_cancel);

            // pay state 2: paid, 1: partly paid
            if (p.getPayState() == 2) {
                cancelBNT.setText("已支付");
                cancelBNT.setBackground(null);
                cancelBNT.setTextColor(Color.parseColor("#999999"));
            } else {
                // Pay state 1 is labelled as partly paid and every other unpaid state as
                // write-off; a click handler is attached only when the permission flag is set.
                if (p.getPayState() == 1)
                    cancelBNT.setText("部分支付");
                else
                    cancelBNT.setText("销账");

                if (keep_flag) {
                    cancelBNT.setVisibility(View.VISIBLE);
                    cancelBNT.setOnClickListener(v -> {
                        // Settles just this row, sending a one-element id list together with the
                        // row's own work order type.
                        List<Integer> list = Arrays.asList(p.getWorkOrderId());
                        int t = p.getWorkOrderType();
                        EPApiCheckout.controlPaymentUI(mActivity, 1, String.valueOf(t), list, creditItem.getCustomerId(), -1);
                    });
                } else {
                    cancelBNT.setVisibility(View.INVISIBLE);
                }
            }

            // Counts partly paid rows; any count above zero switches the bottom button text, e.g.
            // three rows with one in state 1 give myKeep 1 and "部分支付".
            if (p.getPayState() == 1) {
                myKeep++;
            }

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

            p.getCreditAccountMoney();
            p.getWorkOrderContentList().size();

            mLayout.addView(itemView);
        }

        // Count and total come from the passed-in creditItem, not from the rows just drawn.
        mAllCount.setText("共" + creditItem.getFrequency() + "项" + ", 合计:");
        mAllPrice.setText("￥ " + CommonUtil.big2(creditItem.getTotalMoney()));
        mBnt.setText(myKeep > 0 ? "部分支付" : "全部销账");
    }

    /**
     * Joins with commas and no leading separator, e.g. ["A","B"] gives "A,B"; an empty list gives
     * an empty string.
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
