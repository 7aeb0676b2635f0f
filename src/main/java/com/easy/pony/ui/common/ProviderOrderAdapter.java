/*
 * Recycler list of purchase orders for one supplier id. Each row shows the supplier name, the
 * purchasing staff with time, the payment amount and the settlement state. queryData requests the
 * current pageIndex through EPApiRepertory.queryProviderOrderList and passes the returned list to
 * setData. A request error goes through the base listener handling and then resetAll. search
 * stores a keyword and calls onReload.
 */
package com.easy.pony.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiRepertory;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.component.BaseRecyclerAdapter;
import com.easy.pony.model.resp.RespProviderOrderItem;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DateUtil;
import com.easy.pony.view.RecyclerHolder;

import org.zalvoria.lib.rxjava.TransferObject;
import org.zalvoria.lib.rxjava.DataCallback;
import java.util.List;

public class ProviderOrderAdapter extends BaseRecyclerAdapter<RespProviderOrderItem> {

    private Context mContext;

    private String mKey;

    private EPErrorListener listener;

    private OnAdapterCallback mCallback;

    /**
     * Supplier id sent with every list request; it is fixed at construction.
     */
    private int id;

    public ProviderOrderAdapter(Context mContext, int id, OnAdapterCallback callback2) {
        this.mContext = mContext;
        this.id = id;
        this.mCallback = callback2;
        this.listener = new EPErrorListener(mContext) {

            @Override
            public void onError(TransferObject object) {
                super.onError(object);
                resetAll();
            }
        };
    }

    public void search(String semantic) {
        this.mKey = semantic;
        onReload();
    }

    @Override
    public boolean queryData() {
        EPApiRepertory.queryProviderOrderList(id, pageIndex).setTaskListener(listener).setDataCallback((DataCallback<List<RespProviderOrderItem>>) list -> {
            // Unlike the paged adapters here that call updateData, this one hands the returned
            // list straight to setData.
            setData(list);
        }).execute();
        return true;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        RespProviderOrderItem item = getItem(position);
        TextView name = (TextView) holder.findView(R.id.item_part_name);
        TextView desc = (TextView) holder.findView(R.id.item_part_desc);
        TextView op = (TextView) holder.findView(R.id.item_part_op);
        TextView status = (TextView) holder.findView(R.id.item_part_status);
        name.setText(item.getSupplierName());
        // The operator line reads like 操作人: name, two spaces, then the time formatted by
        // DateUtil.toSampleTime.
        op.setText("操作人: " + item.getPurchaseStaffName() + "  " + DateUtil.toSampleTime(item.getPurchaseTime()));
        // The payment amount is shown as formatted by CommonUtil.toPrice, with no label.
        desc.setText(CommonUtil.toPrice(item.getPaymentMoney()));
        // Only state 0 shows as awaiting settlement, in orange; every other value shows as
        // settled, in grey.
        if (item.getState() == 0){
            status.setText("待结账");
            status.setTextColor(Color.parseColor("#FF9D56"));
        } else {
            status.setText("已结清");
            status.setTextColor(Color.parseColor("#999999"));
        }
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_provider_order;
    }

}
