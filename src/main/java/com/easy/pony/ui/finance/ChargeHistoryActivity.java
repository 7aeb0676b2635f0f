/*
 * Lists past bill records in a pull-to-refresh list that loads one page at a time, and opens the
 * detail screen for a tapped record. BillAdapter.queryData asks EPApiBill for the page at
 * pageIndex and hands the items to updateData. The listener built in onCreate is reused for every
 * page request and resets the adapter when a request completes. A tap first loads the full record,
 * then forwards it under "_bean" to ChargeDetailActivity.
 */
package com.easy.pony.ui.finance;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiBill;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseRecyclerAdapter;
import com.easy.pony.component.BaseWithPullActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.resp.RespBillInfo;
import com.easy.pony.model.resp.RespBillItem;
import com.easy.pony.model.resp.RespPageInfo;
import com.easy.pony.util.DateUtil;
import com.easy.pony.view.PullRefreshView;
import com.easy.pony.view.RecyclerHolder;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.lib.rxjava.DataCallback;

/**
 * 历史账目
 */
public class ChargeHistoryActivity extends BaseWithPullActivity {

    /**
     * Built once in onCreate and shared by all page requests made from queryData.
     */
    private EPErrorListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setBaseTitle("历史账目");

        listener = new EPErrorListener(mActivity) {
            @Override
            public void onCompleted() {
                super.onCompleted();
                // Runs after the base completion handling for each page request.
                mAdapter.resetAll();
            }
        };

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to the adapter, for example when returning from the detail screen.
        mAdapter.onResume();
    }

    /**
     * Binds RespBillItem rows; page loading and list storage come from BaseRecyclerAdapter.
     */
    private class BillAdapter extends BaseRecyclerAdapter<RespBillItem> {

        @Override
        public boolean queryData() {

            // The request runs with the adapter's current pageIndex; its result arrives only
            // through the callback below.
            EPApiBill.queryHistoryBill(pageIndex)
                    .setTaskListener(listener)
                    .setDataCallback((DataCallback<RespPageInfo>) info -> {
                        List<RespBillItem> items = new ArrayList<>();
                        // The page list has no element type, so each entry is cast and copied into
                        // a typed list before updateData.
                        for (RespBillItem item: (List<RespBillItem>) info.getList()) {
                            items.add(item);
                        }
                        updateData(items);
                    }).execute();

            // Returns true at once; the rows are added later when the callback runs.
            return true;
        }

        @Override
        public int getItemLayout() {
            return R.layout.item_account_item;
        }

        @Override
        public void onBindViewHolder(RecyclerHolder holder, int position) {

            RespBillItem item = getItem(position);

            ImageView iconView = (ImageView) holder.findView(R.id.item_icon);
            TextView nameView = (TextView) holder.findView(R.id.item_name);
            TextView staffView = (TextView) holder.findView(R.id.item_staff_name);
            TextView priceView = (TextView) holder.findView(R.id.item_money);
            TextView timeView = (TextView) holder.findView(R.id.item_time);

            nameView.setText(item.getProjectName());
            staffView.setText(item.getOperationStaffName());
            timeView.setText(DateUtil.toSampleTime(item.getCreateTime()));

            // Type 0 gets the income icon and a red "+" amount; any other type gets the expense
            // icon and a green "-" amount, so a money of 20 with type 1 reads "- ￥20元".
            if (item.getRecordType() == 0) {
                // 收入
                iconView.setImageResource(R.mipmap.ic_bill_money_in);
                priceView.setText("+ ￥" + item.getMoney() + "元");
                priceView.setTextColor(Color.parseColor("#F7465F"));
            } else {
                // 支出
                iconView.setImageResource(R.mipmap.ic_bill_money_out);
                priceView.setText("- ￥" + item.getMoney() + "元");
                priceView.setTextColor(Color.parseColor("#20CD45"));
            }

            // The detail screen opens only after the full record loads; the "_bean" key must match
            // the one ChargeDetailActivity reads.
            holder.itemView.setOnClickListener(v ->
                    EPApiBill.queryBillInfo(item.getId())
                            .setTaskListener(EPSyncListener.create(mActivity))
                            .setDataCallback((DataCallback<RespBillInfo>) info ->
                                    NextWriter.with(mActivity)
                                            .put("_bean", info)
                                            .toClass(ChargeDetailActivity.class)
                                            .next()).execute());
        }
    }

    @Override
    protected PullRefreshView.RecyclerAdapter getAdapter() {
        // Returns a new adapter on every call.
        return new BillAdapter();
    }
}
