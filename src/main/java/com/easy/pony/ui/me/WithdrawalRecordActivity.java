/*
 * Fetches the withdrawal records once when the screen is created. Each record is rendered as an
 * inflated row inside a plain LinearLayout, with no recycling. loadItems receives the list through
 * the API data callback. It clears the container and adds one row per record, showing time, order
 * id, amount and a status icon.
 */
package com.easy.pony.ui.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiMy;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.model.resp.RespWithdrawalRecord;
import com.easy.pony.util.CommonUtil;

import java.util.List;

import org.zalvoria.lib.rxjava.DataCallback;

/**
 * 我的钱包 - 提现记录
 */
public class WithdrawalRecordActivity extends BaseWithBackActivity {

    /**
     * Container that is emptied and refilled on every load.
     */
    private LinearLayout itemLayouts;
    private LayoutInflater mInflater;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_my_wallet_withdrawal_record);
        setBaseTitle("提现记录");

        itemLayouts = findViewById(R.id.layout);
        mInflater = LayoutInflater.from(mActivity);

        // The cast gives the method reference loadItems an explicit
        // DataCallback<List<RespWithdrawalRecord>> target type.
        EPApiMy.queryWithdrawRecord().setTaskListener(EPSyncListener.create(mActivity)).setDataCallback((DataCallback<List<RespWithdrawalRecord>>)(this::loadItems)).execute();
    }

    private void loadItems(List<RespWithdrawalRecord> items) {
        // Clearing happens before the null check, so a null result leaves an empty list rather
        // than stale rows.
        itemLayouts.removeAllViews();
        if(items == null) return;
        for(RespWithdrawalRecord item : items) {
            // Inflated without a parent, so the item root's XML layout params are not applied.
            // addView then uses the container's defaults.
            View view = mInflater.inflate(R.layout.item_withdrawal_record_item, null);

            TextView mTime = view.findViewById(R.id.item_time);
            TextView mWaterNo = view.findViewById(R.id.item_water_no);
            TextView mMoney = view.findViewById(R.id.item_money);
            ImageView mStatus = view.findViewById(R.id.item_status);

            mTime.setText(item.getBusinesstime());
            mWaterNo.setText(item.getPayOrderId());
            mMoney.setText(CommonUtil.toPrice(item.getWithdrawnAmount()));
            // Status 4 gets the completed icon. Every other status value, including unknown ones,
            // shows the waiting icon.
            if(item.getStatus() == 4) {
                mStatus.setImageResource(R.mipmap.ic_wallet_tx_ok);
            } else {
                mStatus.setImageResource(R.mipmap.ic_wallet_tx_waiting);
            }

            itemLayouts.addView(view);
        }
    }

}
