/*
 * Lists customer cards by expiry for one status and lets the user call the card holder.
 * CardExpireAdapter pages data from EPApiHint.queryCardHint with the current page and status,
 * hands the rows to updateData and reports the response total to an optional OnNumberCallback.
 * Rows show the card name, customer name, expiry date, days remaining and a one-character type
 * label. Load errors go through a listener that reports them and resets the adapter, and onReload
 * lets the host refetch.
 */
package com.easy.pony.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiHint;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.component.BaseFragment;
import com.easy.pony.component.BaseRecyclerAdapter;
import com.easy.pony.model.resp.RespHintCardItem;
import com.easy.pony.model.resp.RespPageInfo;
import com.easy.pony.ui.common.OnNumberCallback;
import com.easy.pony.util.DateUtil;
import com.easy.pony.view.PullRefreshView;
import com.easy.pony.view.RecyclerHolder;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.lib.rxjava.TransferObject;
import org.zw.android.framework.util.Util;

public class CardExpireFragment extends BaseFragment {

    private PullRefreshView mPullView;
    /**
     * Kept as a boxed Integer and passed as-is to both the query and the count callback.
     */
    private Integer mStatus;
    private CardExpireAdapter mAdapter;
    private LayoutInflater mInflater;
    private EPErrorListener listener;
    private OnNumberCallback mCallback;

    public CardExpireFragment(Integer type, OnNumberCallback callback) {
        mStatus = type;
        this.mCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fg_pull_view, null);
        mPullView = rootView.findViewById(R.id.pull_view);
        mInflater = LayoutInflater.from(getContext());
        mAdapter = new CardExpireAdapter();
        mPullView.setRecyclerAdapter(mAdapter);
        mPullView.setEnablePullRefresh(mAdapter != null);
        // Built before mAdapter.onResume below; on error it runs the base handling and then calls
        // resetAll on the adapter.
        listener = new EPErrorListener(getContext()) {
            @Override
            public void onError(TransferObject error) {
                super.onError(error);
                mAdapter.resetAll();
            }
        };
        mAdapter.onResume();
        return rootView;
    }

    /**
     * Does nothing when called before onCreateView has built the adapter.
     */
    public void onReload() {
        if (mAdapter != null) {
            mAdapter.onReload();
        }
    }

    private class CardExpireAdapter extends BaseRecyclerAdapter<RespHintCardItem> {

        @Override
        public boolean queryData() {
            // Returns true at once; the page list is copied into a typed list, and the total from
            // the response is reported only when a callback was given.
            EPApiHint.queryCardHint(pageIndex, mStatus).setTaskListener(listener)
                    .setDataCallback((DataCallback<RespPageInfo>) info -> {
                        List<RespHintCardItem> items = new ArrayList<>();
                        for (RespHintCardItem item : (List<RespHintCardItem>) info.getList()) {
                            items.add(item);
                        }
                        updateData(items);
                        if (mCallback != null) {
                            mCallback.callback(mStatus, info.getTotal());
                        }
                    }).execute();
            return true;
        }

        @Override
        public int getItemLayout() {
            return R.layout.item_hint_card_item;
        }

        @Override
        public void onBindViewHolder(RecyclerHolder holder, int position) {
            final RespHintCardItem item = getItem(position);
            TextView itemLabel = (TextView) holder.findView(R.id.item_label);
            TextView itemDesc = (TextView) holder.findView(R.id.item_desc);
            TextView itemTime = (TextView) holder.findView(R.id.item_time);
            TextView itemDays = (TextView) holder.findView(R.id.item_days);
            TextView itemCardType = (TextView) holder.findView(R.id.item_card_type);
            itemLabel.setText(item.getCardName());
            itemDesc.setText(item.getCustomerName());
            // The expiry date is formatted by DateUtil.toSampleTime and prefixed with "到期日期: "
            // (expiry date).
            itemTime.setText("到期日期" + ": " + DateUtil.toSampleTime(item.getExpireTime()));
            // Negative days mean the card has already expired, so -3 shows "已过期3" (expired 3). A
            // value of 0 or 5 shows as "0" or "5".
            if (item.getDaysRemaining() < 0) {
                itemDays.setText("已过期" + Math.abs(item.getDaysRemaining()));
            } else {
                itemDays.setText(String.valueOf(item.getDaysRemaining()));
            }
            // Type 0 shows "会"; every other type value shows "套".
            if (item.getCardType() == 0) {
                itemCardType.setText("会");
            } else {
                itemCardType.setText("套");
            }
            holder.findView(R.id.call_layout).setOnClickListener(v -> Util.callSystemDial(CardExpireFragment.this.getActivity(), item.getCustomerTelephone()));
        }
    }

}
