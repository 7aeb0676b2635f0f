/*
 * Paged list adapter for wallet transaction records. queryData requests page pageIndex from
 * EPApiMy and passes the returned list straight to updateData. The listener's onCompleted runs the
 * base behaviour, then resetAll. Each row shows the record number, balance, time and a signed,
 * coloured amount, using "1" in chargeuptype to mark income.
 */
package com.easy.pony.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiMy;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.component.BaseRecyclerAdapter;
import com.easy.pony.model.resp.RespWithdrawalWater;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DateUtil;
import com.easy.pony.view.RecyclerHolder;

import java.util.List;

import org.zalvoria.lib.rxjava.DataCallback;

public class WithdrawalItemAdapter extends BaseRecyclerAdapter<RespWithdrawalWater> {

    private Context mContext;

    /**
     * Created once per adapter and reused by every page request. Its onCompleted keeps the base
     * EPErrorListener behaviour and then resets the adapter.
     */
    private EPErrorListener listener;

    public WithdrawalItemAdapter(Context mContext) {
        this.mContext = mContext;
        listener = new EPErrorListener(mContext) {
            @Override
            public void onCompleted() {
                super.onCompleted();
                resetAll();
            }
        };
    }

    @Override
    public boolean queryData() {
        EPApiMy.queryWithdrawDetail(pageIndex)
                .setTaskListener(listener)
                .setDataCallback((DataCallback<List>) data -> {
                    updateData(data);
                }).execute();
        return true;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int i) {
        RespWithdrawalWater obj = getItem(i);
        TextView title = (TextView) holder.findView(R.id.item_name);
        TextView money = (TextView) holder.findView(R.id.item_money);
        TextView money_desc = (TextView) holder.findView(R.id.item_money_desc);
        TextView time = (TextView) holder.findView(R.id.item_time);
        TextView type = (TextView) holder.findView(R.id.type_tv);
        View layout = holder.findView(R.id.layout);
        title.setText(obj.getWaterNum());
        // The balance after this transaction, formatted by CommonUtil.toPrice.
        money_desc.setText("余额: " + CommonUtil.toPrice(obj.getCurbalance()));
        time.setText(DateUtil.toSampleTime(obj.getBusinesstime()));
        // Only the exact string "1" counts as income. Null or any other value is shown as an
        // expense, so the same amount shows as "+" in orange for income and "-" in green
        // otherwise.
        if ("1".equals(obj.getChargeuptype())) {//收入
            type.setText("收");
            layout.setBackgroundResource(R.drawable.bg_corner_wallet_s);
            money.setText("+" + CommonUtil.toPrice(obj.getAmount()));
            money.setTextColor(Color.parseColor("#FF8C28"));
        } else {//支出
            type.setText("支");
            layout.setBackgroundResource(R.drawable.bg_corner_wallet_z);
            money.setText("-" + CommonUtil.toPrice(obj.getAmount()));
            money.setTextColor(Color.parseColor("#3DB47E"));
        }
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_withdrawal_detail_item;
    }

}
