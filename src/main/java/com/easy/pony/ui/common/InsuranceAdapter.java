/*
 * Loads insurance orders page by page and shows each one as a row. queryData asks EPApiInsurance
 * for the current pageIndex and key, then hands the page to updateData. search sets the key and
 * calls onReload. The error listener calls resetAll after a failed request. A tap fetches the
 * insurance record and opens InsuranceDetailActivity with it under "_bean".
 */
package com.easy.pony.ui.common;

import android.content.Context;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiInsurance;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseRecyclerAdapter;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.resp.RespInsurance;
import com.easy.pony.model.resp.RespInsuranceInfo;
import com.easy.pony.model.resp.RespPageInfo;
import com.easy.pony.ui.insurance.InsuranceDetailActivity;
import com.easy.pony.util.DateUtil;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.view.RecyclerHolder;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.lib.rxjava.TransferObject;

// Paged list of insurance orders, filtered by an optional plate. A row opens its detail.
public class InsuranceAdapter extends BaseRecyclerAdapter<RespInsurance> {

    private Context mContext;
    /**
     * No constructor argument sets this, so it stays null until the first search. Loads before
     * that send a null key.
     */
    private String mKey;
    private OnAdapterCallback mCallback;
    /**
     * The base error handling runs first, then resetAll is called on this adapter.
     */
    private EPErrorListener listener;

    public InsuranceAdapter(Context context, OnAdapterCallback callback) {
        mContext = context;
        mCallback = callback;
        listener = new EPErrorListener(context) {
            @Override
            public void onError(TransferObject res) {
                super.onError(res);
                resetAll();
            }
        };
    }

    public void search(String key) {
        // The key must be stored before onReload, because queryData reads it.
        mKey = key;
        onReload();
    }

    @Override
    public boolean queryData() {
        // Returns true at once; the rows arrive later in the callback. Items are cast to
        // RespInsurance, so a page holding any other type throws ClassCastException.
        EPApiInsurance.queryInsurances(pageIndex, mKey).setTaskListener(listener)
                .setDataCallback((DataCallback<RespPageInfo>) page -> {
                    List<RespInsurance> list = new ArrayList<>();
                    for (Object item : page.getList())
                        list.add((RespInsurance) item);
                    updateData(list);
                    // The count is read after updateData, so it includes the new page.
                    if (mCallback != null)
                        mCallback.onLoad(getItemCount());
                }).execute();
        return true;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        final RespInsurance item = getItem(position);
        UltraImageView icon = (UltraImageView) holder.findView(R.id.item_icon);
        TextView cp = (TextView) holder.findView(R.id.item_cp);
        TextView name = (TextView) holder.findView(R.id.item_name);
        TextView desc = (TextView) holder.findView(R.id.item_car_desc);
        TextView time = (TextView) holder.findView(R.id.item_cat_time);

        cp.setText(item.getLicensePlateNumber());
        name.setText(item.getCustomerName());
        desc.setText(item.getInsuranceName());
        time.setText(DateUtil.toSampleTime(item.getCreateTime()));
        // Insurance rows give no car icon, so null is passed in its place.
        ImageUtil.displayCornersCarIcon(icon, null);

        // The detail request runs only when the row is tapped. The screen opens only once data
        // comes back.
        holder.itemView.setOnClickListener(v -> EPApiInsurance.queryInsuranceInfo(item.getId())
                .setTaskListener(EPSyncListener.create(mContext))
                .setDataCallback((DataCallback<RespInsuranceInfo>) res -> NextWriter.with(mContext).put("_bean", res)
                        .toClass(InsuranceDetailActivity.class).next())
                .execute());
    }

    @Override
    public int getItemLayout() {
        // Reuses the check-car row layout, so the view ids found in onBindViewHolder match the
        // ones that layout provides.
        return R.layout.item_car;
    }
}
