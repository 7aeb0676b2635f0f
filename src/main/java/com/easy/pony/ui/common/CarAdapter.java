/*
 * Pages through the car list from EPApiCustomer.queryCarList using the adapter's page index and a
 * search key. Each page's rows are handed to updateData, and then OnAdapterCallback.onLoad
 * receives the current item count. A row shows the plate, owner, model, creation time and car
 * icon. Tapping a row opens CarInfoActivity with only the car's id. Request errors call resetAll
 * after the listener's default handling.
 */
package com.easy.pony.ui.common;

import android.content.Context;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCustomer;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.component.BaseRecyclerAdapter;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.resp.RespCarItem;
import com.easy.pony.model.resp.RespPageInfo;
import com.easy.pony.ui.customers.CarInfoActivity;
import com.easy.pony.util.DateUtil;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.view.RecyclerHolder;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.lib.rxjava.TransferObject;
import org.zalvoria.lib.rxjava.DataCallback;

public class CarAdapter extends BaseRecyclerAdapter<RespCarItem> {


    private Context mContext;
    private String mKey;
    /**
     * May be null; onLoad is skipped when it is absent.
     */
    private OnAdapterCallback mCallback;
    private EPErrorListener listener;

    public CarAdapter(Context context, OnAdapterCallback callback) {
        this.mContext = context;
        listener = new EPErrorListener(context) {
            @Override
            public void onError(TransferObject res) {
                super.onError(res);
                resetAll();
            }
        };
        mCallback = callback;
    }

    /**
     * Unlike the key check in AccountAdapter, this reloads on every call, even when the key is
     * unchanged.
     */
    public void search(String key) {
        mKey = key;
        onReload();
    }

    @Override
    public boolean queryData() {
        // Returns true before any response arrives; the rows come later in the data callback.
        EPApiCustomer.queryCarList(pageIndex, mKey).setTaskListener(listener)
                .setDataCallback((DataCallback<RespPageInfo<RespCarItem>>) respPageInfo -> {
                    // There is no empty-page branch here: an empty page still reaches updateData.
                    // The list is iterated directly, so the response must carry a non-null list.
                    List<RespCarItem> list = new ArrayList<>();
                    for (RespCarItem car : respPageInfo.getList())
                        list.add(car);

                    updateData(list);
                    // Called after updateData so the count includes the new rows.
                    if (mCallback != null)
                        mCallback.onLoad(getItemCount());
                }).execute();
        return true;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        final RespCarItem item = getItem(position);
        UltraImageView icon = (UltraImageView) holder.findView(R.id.item_icon);
        TextView cp = (TextView) holder.findView(R.id.item_cp);
        TextView name = (TextView) holder.findView(R.id.item_name);
        TextView desc = (TextView) holder.findView(R.id.item_car_desc);
        TextView time = (TextView) holder.findView(R.id.item_cat_time);

        cp.setText(item.getLicensePlateNumber());
        name.setText(item.getCustomerName());
        desc.setText(item.getCarModel());
        time.setText(DateUtil.toSampleTime(item.getCreateTime()));
        ImageUtil.displayCornersCarIcon(icon, item.getCarIcon());

        holder.itemView.setOnClickListener(v -> {
            // Only the id is passed under "_car_id"; the target screen receives no other row data.
            NextWriter.with(mContext).put("_car_id", item.getId()).toClass(CarInfoActivity.class).next();
        });


    }

    @Override
    public int getItemLayout() {
        return R.layout.item_car;
    }
}
