/*
 * Paged recycler list of purchase records, filtered by an optional status and a search keyword.
 * queryData fetches page pageIndex from EPApiRepertory.queryPurchaseList and passes the items to
 * updateData. It then reports the status together with the server's total to the OnNumberCallback.
 * A row tap first fetches the full purchase info and only then opens PurchaseInfoActivity with it
 * under _bean.
 */
package com.easy.pony.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiRepertory;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseRecyclerAdapter;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.resp.RespPurchaseInfo;
import com.easy.pony.model.resp.RespPurchaseItem;
import com.easy.pony.model.resp.RespPageInfo;
import com.easy.pony.ui.repertory.PurchaseInfoActivity;
import com.easy.pony.util.DateUtil;
import com.easy.pony.view.RecyclerHolder;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.lib.rxjava.TransferObject;

public class RepertoryAdapter extends BaseRecyclerAdapter<RespPurchaseItem> {

    private Context mContext;

    private String mKey;

    /**
     * Status filter sent unchanged with every request and echoed back in the callback. As a boxed
     * Integer it may be null.
     */
    private Integer mStatus;

    private EPErrorListener listener;

    private OnNumberCallback mCallback;

    public RepertoryAdapter(Context mContext, Integer status, OnNumberCallback callback) {
        this.mContext = mContext;
        this.mStatus = status;
        this.mCallback = callback;
        this.listener = new EPErrorListener(mContext) {

            @Override
            public void onError(TransferObject object) {
                super.onError(object);
                resetAll();
            }
        };
    }

    /**
     * Unlike PartSearchAdapter, this reloads even when the keyword has not changed.
     */
    public void search(String semantic) {
        this.mKey = semantic;
        onReload();
    }

    @Override
    public boolean queryData() {
        EPApiRepertory.queryPurchaseList(pageIndex, mStatus, mKey).setTaskListener(listener).setDataCallback((DataCallback<RespPageInfo<RespPurchaseItem>>) info -> {
            List<RespPurchaseItem> data = new ArrayList<>();
            for (RespPurchaseItem s : info.getList()) {
                data.add(s);
            }
            updateData(data);
            // The callback gets the total from the server response, not the number of rows loaded
            // so far. With only the first page loaded, it still receives the full total.
            if (mCallback != null) mCallback.callback(mStatus, info.getTotal());
        }).execute();
        return true;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        RespPurchaseItem item = getItem(position);
        TextView name = (TextView) holder.findView(R.id.item_provider_name);
        TextView price = (TextView) holder.findView(R.id.item_provider_price);
        TextView status = (TextView) holder.findView(R.id.item_provider_status);
        TextView desc = (TextView) holder.findView(R.id.item_provider_desc);
        name.setText(item.getSupplierName());
        // The amount is printed raw after ￥, not through CommonUtil.toPrice as in the other
        // adapters.
        price.setText("￥" + item.getPaymentMoney());
        // Only state 1 counts as settled, in grey; any other value shows 待结账 in orange.
        // ProviderOrderAdapter tests 0 for the pending case instead.
        if (item.getState() == 1){
            status.setText("已结账");
            status.setTextColor(Color.parseColor("#666666"));
        } else {
            status.setText("待结账");
            status.setTextColor(Color.parseColor("#FF9D54"));
        }
        desc.setText("采购人: " + item.getPurchaseStaffName() + "  " + DateUtil.toSampleTime(item.getPurchaseTime()));
        holder.itemView.setOnClickListener(v -> {
            // Each tap sends a new request with its own EPSyncListener, and navigation happens
            // only once the data arrives.
            EPApiRepertory.queryPurchaseInfo(item.getId()).setTaskListener(EPSyncListener.create(mContext)).setDataCallback((DataCallback<RespPurchaseInfo>) bean -> {
                NextWriter.with(mContext).put("_bean", bean).toClass(PurchaseInfoActivity.class).next();
            }).execute();
        });
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_repertory_item;
    }

}
