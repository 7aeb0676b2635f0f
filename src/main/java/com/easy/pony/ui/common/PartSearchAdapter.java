/*
 * Paged recycler list of part search results for a keyword. search stores a new keyword and
 * reloads. queryData then fetches the current pageIndex from EPApiRepertory.searchPart and passes
 * the page's items to updateData, while a request error resets the adapter through resetAll. Each
 * row shows name, type, remaining stock and sale price. A tap either goes to the supplied click
 * callback or opens PartInfoActivity with the part stock id.
 */
package com.easy.pony.ui.common;

import android.content.Context;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiRepertory;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.component.BaseRecyclerAdapter;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.resp.RespSearchRecordItem;
import com.easy.pony.model.resp.RespPageInfo;
import com.easy.pony.ui.repertory.PartInfoActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.view.RecyclerHolder;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.lib.rxjava.TransferObject;
import org.zalvoria.lib.rxjava.DataCallback;

public class PartSearchAdapter extends BaseRecyclerAdapter<RespSearchRecordItem> {

    private Context mContext;

    private String mKey;

    private EPErrorListener listener;

    private OnClickPartCallback mClickCallback;

    private OnAdapterCallback mCallback;

    public PartSearchAdapter(Context mContext, OnAdapterCallback callback, OnClickPartCallback callback2) {
        this.mContext = mContext;
        this.mClickCallback = callback2;
        // Errors first get the base listener handling and then resetAll, so a failed load leaves
        // the adapter reset.
        this.listener = new EPErrorListener(mContext) {

            @Override
            public void onError(TransferObject object) {
                super.onError(object);
                resetAll();
            }
        };
        this.mCallback = callback;
    }

    public void search(String semantic) {
        // Only a keyword that differs from the stored one triggers onReload, so search("brake")
        // twice reloads once. While mKey is still null, every call reloads.
        if (mKey == null || !mKey.equals(semantic)) {
            this.mKey = semantic;
            onReload();
        }
    }

    @Override
    public boolean queryData() {
        // The request runs asynchronously, so true is returned before any data arrives. The page
        // items are copied into a fresh list before updateData.
        EPApiRepertory.searchPart(pageIndex, mKey).setTaskListener(listener).setDataCallback((DataCallback<RespPageInfo<RespSearchRecordItem>>) info -> {
            List<RespSearchRecordItem> data = new ArrayList<>();
            for (RespSearchRecordItem s : info.getList()) {
                data.add(s);
            }
            updateData(data);
        }).execute();
        return true;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        RespSearchRecordItem item = getItem(position);
        TextView name = (TextView) holder.findView(R.id.item_name);
        TextView desc = (TextView) holder.findView(R.id.item_desc);
        TextView number = (TextView) holder.findView(R.id.item_number);
        TextView price = (TextView) holder.findView(R.id.item_price);
        name.setText(item.getPartsStockName());
        desc.setText(item.getPartsStockType());
        // Remaining stock is shown as x followed by the count, for example x12.
        number.setText("x" + item.getPartsStockSurplusNumber());
        price.setText("售价: " + CommonUtil.toPrice(item.getSalesPrice()));
        holder.itemView.setOnClickListener(v -> {
            // A supplied click callback takes precedence, and the detail screen is then not
            // opened.
            if (mClickCallback != null) {
                mClickCallback.onClick(item);
                return;
            }
            NextWriter.with(mContext).toClass(PartInfoActivity.class).put("_id", item.getPartsStockId()).next();
        });
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_search_part_2;
    }


    public interface OnClickPartCallback {
        void onClick(RespSearchRecordItem item);
    }

}
