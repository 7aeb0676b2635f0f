/*
 * Shows the paged stock-change history of one stock entry, whose id arrives under "stockId". The
 * inner RecordAdapter requests each page through EPApiRepertory.queryPartRecords with that id and
 * the adapter's pageIndex, then binds each record according to its stockChangeType code. For codes
 * 0 and 1, a tap fetches the linked order or purchase and opens its detail screen. onCreate must
 * set stockId before it starts the adapter, because queryData reads the field directly.
 */
package com.easy.pony.ui.repertory;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiOrder;
import com.easy.pony.api.EPApiRepertory;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseRecyclerAdapter;
import com.easy.pony.component.BaseWithPullActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.resp.RespOrder;
import com.easy.pony.model.resp.RespPageInfo;
import com.easy.pony.model.resp.RespPartRecordItem;
import com.easy.pony.model.resp.RespPurchaseInfo;
import com.easy.pony.ui.common.OnAdapterCallback;
import com.easy.pony.ui.order.OrderDetailActivity;
import com.easy.pony.util.DateUtil;
import com.easy.pony.view.PullRefreshView;
import com.easy.pony.view.RecyclerHolder;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.lib.rxjava.TransferObject;

public class RecordInfoActivity extends BaseWithPullActivity {
    /**
     * Read once in onCreate and used by every page request, so it must be set before the first
     * queryData call.
     */
    private int stockId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("库存记录");
        stockId = mReader.readInt("stockId");
        // Comes after stockId is assigned, because any query the adapter starts reads that field.
        mAdapter.onResume();
    }

    @Override
    protected PullRefreshView.RecyclerAdapter getAdapter() {
        // No callback is passed, so mCallback inside RecordAdapter is null on this screen.
        return new RecordAdapter(mActivity, null);
    }

    public class RecordAdapter extends BaseRecyclerAdapter<RespPartRecordItem> {
        private Context mContext;
        private EPErrorListener listener;
        private OnAdapterCallback mCallback;

        public RecordAdapter(Context context, OnAdapterCallback callback) {
            this.mContext = context;
            // When a request fails, the base error handling runs first and then resetAll is called
            // on this adapter.
            listener = new EPErrorListener(context) {
                @Override
                public void onError(TransferObject transferObject) {
                    super.onError(transferObject);
                    RecordAdapter.this.resetAll();
                }
            };
            this.mCallback = callback;
        }

        @Override
        public boolean queryData() {
            // Always returns true without waiting; the rows arrive later in the data callback,
            // which hands them to updateData.
            EPApiRepertory.queryPartRecords(stockId, pageIndex).setTaskListener(listener)
                    .setTaskListener(EPSyncListener.create(mActivity))
                    .setDataCallback((DataCallback<RespPageInfo>) result -> {
                        List<RespPartRecordItem> array = new ArrayList<>();
                        // Copies the page's raw list into a typed list. The cast is unchecked, so
                        // an element of another type would throw ClassCastException inside this
                        // loop.
                        for (RespPartRecordItem bean : (List<RespPartRecordItem>) result.getList()) {
                            array.add(bean);
                        }
                        updateData(array);
                    }).execute();
            return true;
        }

        @Override
        public int getItemLayout() {
            return R.layout.item_repertory_record;
        }

        @Override
        public void onBindViewHolder(RecyclerHolder holder, int position) {
            final RespPartRecordItem item = getItem(position);
            // Declared final so the click listener below can capture it. The same code decides
            // both how the row looks and what a tap does.
            final int stockChangeType = item.getStockChangeType();

            TextView name = (TextView) holder.findView(R.id.item_part_name);
            TextView desc = (TextView) holder.findView(R.id.item_part_desc);
            TextView price = (TextView) holder.findView(R.id.item_part_price);
            TextView op = (TextView) holder.findView(R.id.item_part_op);
            TextView status = (TextView) holder.findView(R.id.item_part_status);
            ImageView arrow = (ImageView) holder.findView(R.id.item_part_arrow);

            name.setText(item.getPartsStockName());
            // For example, a change of 5 with 12 left renders as "变动: 5   剩余: 12".
            desc.setText("变动: " + item.getChangeNumber() + "   " + "剩余: " + item.getSurplusNumber());
            // Codes 0 and 1 show the arrow because only they open a detail screen on tap. Codes 2
            // to 4 hide both price and arrow, and only code 5 shows a return unit price. Any other
            // code sets none of op, status, price or arrow here.
            if (stockChangeType == 0) {
                op.setText("开单人: " + item.getBillingStaffName() + "  " + DateUtil.toSampleTime(item.getCreateTime()));
                status.setText("工单出库");
                status.setTextColor(Color.parseColor("#FF9D56"));
                price.setVisibility(View.GONE);
                arrow.setVisibility(View.VISIBLE);
            } else if (stockChangeType == 1) {
                op.setText("采购人: " + item.getBillingStaffName() + "  " + DateUtil.toSampleTime(item.getCreateTime()));
                status.setText("采购入库");
                status.setTextColor(Color.parseColor("#333333"));
                price.setVisibility(View.GONE);
                arrow.setVisibility(View.VISIBLE);
            } else if (stockChangeType == 2) {
                op.setText("操作人: " + item.getBillingStaffName() + "  " + DateUtil.toSampleTime(item.getCreateTime()));
                status.setText("盘亏出库");
                status.setTextColor(Color.parseColor("#FF9D56"));
                price.setVisibility(View.GONE);
                arrow.setVisibility(View.GONE);
            } else if (stockChangeType == 3) {
                op.setText("操作人: " + item.getBillingStaffName() + "  " + DateUtil.toSampleTime(item.getCreateTime()));
                status.setText("盘盈入库");
                status.setTextColor(Color.parseColor("#FF9D56"));
                price.setVisibility(View.GONE);
                arrow.setVisibility(View.GONE);
            } else if (stockChangeType == 4) {
                op.setText("操作人: " + item.getBillingStaffName() + "  " + DateUtil.toSampleTime(item.getCreateTime()));
                status.setText("初始录入");
                status.setTextColor(Color.parseColor("#FF9D56"));
                price.setVisibility(View.GONE);
                arrow.setVisibility(View.GONE);
            } else if (stockChangeType == 5) {
                op.setText("操作人: " + item.getBillingStaffName() + "  " + DateUtil.toSampleTime(item.getCreateTime()));
                status.setText("退货出库");
                status.setTextColor(Color.parseColor("#FF9D56"));
                // The price is appended after the currency sign by plain string concatenation.
                price.setText("退货单价: ￥" + item.getReturnUnitPrice());
                price.setVisibility(View.VISIBLE);
                arrow.setVisibility(View.GONE);
            }

            // A new listener is set on every bind, replacing the one left by the row's previous
            // item.
            holder.itemView.setOnClickListener(v -> {
                // Only codes 0 and 1 navigate, and taps on other rows do nothing. Both look up the
                // detail by item.getOrderId() and open the next screen only from the data
                // callback.
                if (stockChangeType == 0) {
                    EPApiOrder.queryOrderDetail(item.getOrderId()).setTaskListener(EPSyncListener.create(mContext))
                            .setDataCallback((DataCallback<RespOrder>) result -> {
                                // The order id is passed alongside the fetched order under its own
                                // key.
                                NextWriter.with(mContext).put("_order", result).put("_order_id", item.getOrderId())
                                        .toClass(OrderDetailActivity.class).next();
                            }).execute();
                } else if (stockChangeType == 1) {
                    EPApiRepertory.queryPurchaseInfo(item.getOrderId()).setTaskListener(EPSyncListener.create(mContext))
                            .setDataCallback((DataCallback<RespPurchaseInfo>) result -> {
                                // PurchaseInfoActivity receives the fetched purchase under
                                // "_bean".
                                NextWriter.with(mContext).put("_bean", result).toClass(PurchaseInfoActivity.class).next();
                            }).execute();
                }
            });
        }
    }
}
