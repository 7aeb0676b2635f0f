/*
 * Lists the cards attached to one car. Type 1 requests member cards and any other type requests
 * meal cards, and each returns a full list that replaces the adapter's data through setData, with
 * no use of the page index. A row shows the card name, remaining uses and expiry time. The detail
 * button fetches the full card of the matching kind through EPApiCard and opens the corresponding
 * edit activity with it under "_card". Errors from the list request call resetAll.
 */
package com.easy.pony.ui.common;

import android.content.Context;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCard;
import com.easy.pony.api.EPApiCommon;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseRecyclerAdapter;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.resp.RespCarMealCardItem;
import com.easy.pony.model.resp.RespMemberCardInfo;
import com.easy.pony.model.resp.RespMealCardInfo;
import com.easy.pony.ui.card.EditMealCardActivity;
import com.easy.pony.ui.card.EditMemberCardActivity;
import com.easy.pony.view.RecyclerHolder;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.lib.rxjava.TransferObject;
import org.zalvoria.lib.rxjava.DataCallback;

public class CarCardItemAdapter extends BaseRecyclerAdapter<RespCarMealCardItem> {

    private Context mContext;
    /**
     * Sent as the only argument to both list queries.
     */
    private int mCarId;
    /**
     * 1 selects member cards and any other value selects meal cards, both for the list query and
     * for the detail lookup in queryInfo.
     */
    private int mType;

    private EPErrorListener listener;

    public CarCardItemAdapter(Context context, int carId, int type) {
        mContext = context;
        mCarId = carId;
        mType = type;
        // getContext() reads mContext, so that field must be assigned before this listener is
        // built.
        listener = new EPErrorListener(getContext()) {
            @Override
            public void onError(TransferObject res) {
                super.onError(res);
                resetAll();
            }
        };
    }

    private Context getContext() {
        return mContext;
    }

    /**
     * Every call fetches the whole list for the car and returns true before it arrives. The result
     * is copied into a new list, so addAll requires a non-null response.
     */
    @Override
    public boolean queryData() {
        if (mType == 1) {
            EPApiCommon.queryCarMemberCard(mCarId)
                    .setTaskListener(listener)
                    .setDataCallback((DataCallback<List<RespCarMealCardItem>>) res -> {
                        List<RespCarMealCardItem> mdata = new ArrayList<>();
                        mdata.addAll(res);
                        setData(mdata);
                    }).execute();
        } else {
            EPApiCommon.queryCarMealCard(mCarId)
                    .setTaskListener(listener)
                    .setDataCallback((DataCallback<List<RespCarMealCardItem>>) res -> {
                        List<RespCarMealCardItem> mdata = new ArrayList<>();
                        mdata.addAll(res);
                        setData(mdata);
                    }).execute();
        }


        return true;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder viewHolder, int position) {
        final RespCarMealCardItem item = getItem(position);
        TextView name = (TextView) viewHolder.findView(R.id.card_name);
        TextView price = (TextView) viewHolder.findView(R.id.card_price);
        TextView share = (TextView) viewHolder.findView(R.id.card_share);
        TextView price_give = (TextView) viewHolder.findView(R.id.card_price_give);
        TextView bnt_detail = (TextView) viewHolder.findView(R.id.bnt_look);
        TextView bnt_k = (TextView) viewHolder.findView(R.id.bnt_expense);
        name.setText(item.getCardName());

        // Shown as "剩余次数: " followed by the count; for example, 3 remaining uses shows "剩余次数: 3".
        price.setText("剩余次数: " + item.getSurplusNumber());
        // Cleared on each bind so a recycled holder never keeps earlier text.
        share.setText("");
        price_give.setText("过期时间: " + item.getExpireTime());

        bnt_detail.setOnClickListener(v -> {
            // getSetMealCardId is used for both card types; mType inside queryInfo decides which
            // API receives that id.
            queryInfo(item.getSetMealCardId());
        });

        bnt_k.setOnClickListener(v -> {

        });
    }

    /**
     * Uses a per-call sync listener instead of the shared one, so a failed detail lookup does not
     * reset the list.
     */
    private void queryInfo(int cardId) {
        if (mType == 1) {
            EPApiCard.queryMemberCard(cardId).setTaskListener(EPSyncListener.create(getContext()))

                    .setDataCallback((DataCallback<RespMemberCardInfo>) res -> {
                        // The editor opens only after the full card has been fetched, carrying the
                        // response under "_card".
                        NextWriter.with(getContext()).put("_card", res).toClass(EditMemberCardActivity.class).next();
                    }).execute();
        } else {
            EPApiCard.queryMealCard(cardId).setTaskListener(EPSyncListener.create(getContext()))
                    .setDataCallback((DataCallback<RespMealCardInfo>) res -> {
                        NextWriter.with(getContext()).put("_card", res)
                                .toClass(EditMealCardActivity.class).next();
                    }).execute();
        }
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_car_card;
    }
}
