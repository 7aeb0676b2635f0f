/*
 * Shows a pull-to-refresh list of the cards tied to one car, built by CarCardItemAdapter.
 * getAdapter reads the card type and car id and sets the title before building the adapter, so
 * both fields are filled by then.
 */
package com.easy.pony.ui.card;

import android.os.Bundle;

import com.easy.pony.component.BaseWithPullActivity;
import com.easy.pony.ui.common.CarCardItemAdapter;
import com.easy.pony.view.PullRefreshView;

public class CardListByCarActivity extends BaseWithPullActivity {

    private int mType;
    private int mCarId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mAdapter != null) {
            mAdapter.onResume();
        }
    }

    @Override
    protected PullRefreshView.RecyclerAdapter getAdapter() {
        loadParameter();
        return new CarCardItemAdapter(mActivity, mCarId, mType);
    }

    private void loadParameter() {
        mType = mReader.readInt("_card_type");
        mCarId = mReader.readInt("_card_id");

        // A type of 1 titles the screen as the member card list; any other value titles it as the
        // package card list.
        setBaseTitle(mType == 1 ? "会员卡列表" : "套餐卡列表");
    }
}
