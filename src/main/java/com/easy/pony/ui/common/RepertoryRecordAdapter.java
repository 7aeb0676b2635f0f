/*
 * Paged recycler list of stock change records for a search keyword. queryData loads page pageIndex
 * from EPApiRepertory.queryRecords, passes the items to updateData and then reports the adapter's
 * item count to OnAdapterCallback.onLoad. Each row is styled by its stock change type, 0 through
 * 5. Taps on types 0 and 1 load the linked work order or purchase and open its detail screen; the
 * other types have no tap action.
 */
package com.easy.pony.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiOrder;
import com.easy.pony.api.EPApiRepertory;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseRecyclerAdapter;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.resp.RespOrder;
import com.easy.pony.model.resp.RespPurchaseInfo;
import com.easy.pony.model.resp.RespRecordItem;
import com.easy.pony.model.resp.RespPageInfo;
import com.easy.pony.ui.order.OrderDetailActivity;
import com.easy.pony.ui.repertory.PurchaseInfoActivity;
import com.easy.pony.util.DateUtil;
import com.easy.pony.view.RecyclerHolder;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.lib.rxjava.TransferObject;

public class RepertoryRecordAdapter extends BaseRecyclerAdapter<RespRecordItem> {

    private Context mContext;

    private String mKey;

    private EPErrorListener listener;

    private OnAdapterCallback mCallback;

    public RepertoryRecordAdapter(Context mContext, OnAdapterCallback callback) {
        this.mContext = mContext;
        // Errors get the base listener handling and then resetAll.
        this.listener = new EPErrorListener(mContext) {

            @Override
            public void onError(TransferObject object) {
                super.onError(object);
                resetAll();
            }
        };
        this.mCallback = callback;
    }

    /**
     * This reloads on every call, even with an unchanged keyword.
     */
    public void search(String semantic) {
        this.mKey = semantic;
        onReload();
    }

    @Override
    public boolean queryData() {
        EPApiRepertory.queryRecords(pageIndex, mKey).setTaskListener(listener).setDataCallback((DataCallback<RespPageInfo<RespRecordItem>>) info -> {
            List<RespRecordItem> data = new ArrayList<>();
            for (RespRecordItem s : info.getList()) {
                data.add(s);
            }
            updateData(data);
            // onLoad receives getItemCount() read after updateData, which is the adapter's row
            // count rather than the page size or a server total.
            if (mCallback != null) mCallback.onLoad(getItemCount());
        }).execute();
        return true;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        RespRecordItem item = getItem(position);
        // The type is read once and also captured by the click lambda below, so layout and tap
        // behaviour always agree.
        int type = item.getStockChangeType();
        TextView name = (TextView) holder.findView(R.id.item_part_name);
        TextView desc = (TextView) holder.findView(R.id.item_part_desc);
        TextView price = (TextView) holder.findView(R.id.item_part_price);
        TextView op = (TextView) holder.findView(R.id.item_part_op);
        TextView status = (TextView) holder.findView(R.id.item_part_status);
        ImageView arrow = (ImageView) holder.findView(R.id.item_part_arrow);
        name.setText(item.getPartsStockName());
        // The quantity line reads, for example, 变动: 3   剩余: 17, with three spaces between the
        // parts.
        desc.setText("变动: " + item.getChangeNumber() + "   剩余: " + item.getSurplusNumber());
        // Type 0 is a work-order issue. The arrow is shown because a tap opens the order.
        if (type == 0) {
            op.setText("开单人: " + item.getBillingStaffName() + "  " + DateUtil.toSampleTime(item.getCreateTime()));
            status.setText("工单出库");
            status.setTextColor(Color.parseColor("#FF9D56"));
            price.setVisibility(View.GONE);
            arrow.setVisibility(View.VISIBLE);
        } else if (type == 1){
            op.setText("采购人: " + item.getBillingStaffName() + "  " + DateUtil.toSampleTime(item.getCreateTime()));
            status.setText("采购入库");
            status.setTextColor(Color.parseColor("#333333"));
            price.setVisibility(View.GONE);
            arrow.setVisibility(View.VISIBLE);
        } else if (type == 2){
            op.setText("操作人: " + item.getBillingStaffName() + "  " + DateUtil.toSampleTime(item.getCreateTime()));
            status.setText("盘亏出库");
            status.setTextColor(Color.parseColor("#FF9D56"));
            price.setVisibility(View.GONE);
            arrow.setVisibility(View.GONE);
        } else if (type == 3){
            op.setText("操作人: " + item.getBillingStaffName() + "  " + DateUtil.toSampleTime(item.getCreateTime()));
            status.setText("盘盈入库");
            status.setTextColor(Color.parseColor("#FF9D56"));
            price.setVisibility(View.GONE);
            arrow.setVisibility(View.GONE);
        } else if (type == 4){
            op.setText("操作人: " + item.getBillingStaffName() + "  " + DateUtil.toSampleTime(item.getCreateTime()));
            status.setText("初始录入");
            status.setTextColor(Color.parseColor("#FF9D56"));
            price.setVisibility(View.GONE);
            arrow.setVisibility(View.GONE);
        } else if (type == 5){
            op.setText("操作人: " + item.getBillingStaffName() + "  " + DateUtil.toSampleTime(item.getCreateTime()));
            status.setText("退货出库");
            status.setTextColor(Color.parseColor("#FF9D56"));
            price.setText("退货单价: ￥" + item.getReturnUnitPrice());
            price.setVisibility(View.VISIBLE);
            arrow.setVisibility(View.GONE);
        }
        // The listener is set for every row, but only types 0 and 1 do anything on a tap;
        // getOrderId serves as the order id for type 0 and as the purchase id for type 1.
        holder.itemView.setOnClickListener(v -> {
            if (type == 0) {
                // Each tap sends a fresh request with its own EPSyncListener. OrderDetailActivity
                // opens only when the RespOrder arrives, and it receives both the order and its
                // id.
                EPApiOrder.queryOrderDetail(item.getOrderId()).setTaskListener(EPSyncListener.create(mContext)).setDataCallback((DataCallback<RespOrder>) bean -> {
                    NextWriter.with(mContext).put("_order", bean).put("_order_id", item.getOrderId()).toClass(OrderDetailActivity.class).next();
                }).execute();
            } else if (type == 1){
                EPApiRepertory.queryPurchaseInfo(item.getOrderId()).setTaskListener(EPSyncListener.create(mContext)).setDataCallback((DataCallback<RespPurchaseInfo>) bean -> {
                    NextWriter.with(mContext).put("_bean", bean).toClass(PurchaseInfoActivity.class).next();
                }).execute();
            }
        });
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_repertory_record;
    }

}
