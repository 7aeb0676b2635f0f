/*
 * Loads vehicle-check records page by page and shows each one as a row. queryData asks
 * EPApiCheckCar for the adapter's current pageIndex and key, then hands the page's items to
 * updateData. search swaps the key and calls onReload. The shared error listener calls resetAll
 * after any failed request. Tapping a row fetches that check's full record and opens
 * CheckCarDetailActivity with it.
 */
package com.easy.pony.ui.common;

import android.content.Context;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCheckCar;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseRecyclerAdapter;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.resp.RespCheckCarDetail;
import com.easy.pony.model.resp.RespCheckCarItem;
import com.easy.pony.model.resp.RespPageInfo;
import com.easy.pony.ui.car.CheckCarDetailActivity;
import com.easy.pony.util.DateUtil;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.view.RecyclerHolder;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.lib.rxjava.TransferObject;

// Paged list of vehicle checks, filtered by an optional key (plate). A row opens its detail.
public class CheckCardAdapter extends BaseRecyclerAdapter<RespCheckCarItem> {

    /**
     * Used both for the error listener and, when a row is tapped, for the sync listener and for
     * navigation.
     */
    private Context mContext;
    /**
     * Passed unchanged to every page request; search replaces it.
     */
    private String mKey;
    /**
     * Optional, and checked for null before each use.
     */
    private OnAdapterCallback mCallback;
    private EPErrorListener listener;

    public CheckCardAdapter(Context context, String key, OnAdapterCallback callback) {
        mContext = context;
        mKey = key;
        mCallback = callback;
        // The base error handling runs first, then resetAll is called on this adapter.
        listener = new EPErrorListener(context) {
            @Override
            public void onError(TransferObject res) {
                super.onError(res);
                resetAll();
            }
        };
    }

    public void search(String key) {
        // The key must be stored before onReload, because queryData reads mKey when it builds the
        // request.
        mKey = key;
        onReload();
    }

    @Override
    public boolean queryData() {
        // Returns true at once; the rows arrive later in the data callback. The page's items come
        // as plain Objects and are cast to RespCheckCarItem, so any other element type throws
        // ClassCastException.
        EPApiCheckCar.queryCheckCarList(pageIndex, mKey).setTaskListener(listener)
                .setDataCallback((DataCallback<RespPageInfo>) page -> {
                    List<RespCheckCarItem> list = new ArrayList<>();
                    for (Object item : page.getList())
                        list.add((RespCheckCarItem) item);
                    updateData(list);
                    // getItemCount is read after updateData, so the count includes the page just
                    // delivered.
                    if (mCallback != null)
                        mCallback.onLoad(getItemCount());
                }).execute();
        return true;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        final RespCheckCarItem item = getItem(position);
        UltraImageView icon = (UltraImageView) holder.findView(R.id.item_icon);
        TextView cp = (TextView) holder.findView(R.id.item_cp);
        TextView name = (TextView) holder.findView(R.id.item_name);
        TextView desc = (TextView) holder.findView(R.id.item_car_desc);
        TextView time = (TextView) holder.findView(R.id.item_cat_time);

        cp.setText(item.getLicensePlateNumber());
        name.setText(item.getCustomerName());
        desc.setText("检车员: " + item.getInspectionStaffName());
        time.setText(DateUtil.toSampleTime(item.getInspectionTime()));
        ImageUtil.displayCornersCarIcon(icon, item.getCarIcon());

        // The tap sends a new detail request with a sync listener. Navigation to the detail screen
        // with "_obj" happens only when that request returns data.
        holder.itemView.setOnClickListener(v -> EPApiCheckCar.queryCheckCarInfo(item.getId())
                .setTaskListener(EPSyncListener.create(mContext))
                .setDataCallback((DataCallback<RespCheckCarDetail>) res -> NextWriter.with(mContext).put("_obj", res)
                        .toClass(CheckCarDetailActivity.class).next())
                .execute());
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_car;
    }
}
