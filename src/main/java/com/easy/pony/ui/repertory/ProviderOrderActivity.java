/*
 * Lists the transactions of one supplier, whose id arrives as "_id", using ProviderOrderAdapter
 * inside the base pull-to-refresh screen.
 */
package com.easy.pony.ui.repertory;

import android.os.Bundle;

import com.easy.pony.component.BaseWithPullActivity;
import com.easy.pony.ui.common.ProviderOrderAdapter;
import com.easy.pony.view.PullRefreshView;

public class ProviderOrderActivity extends BaseWithPullActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("交易明细");
        mAdapter.onResume();
    }

    @Override
    protected PullRefreshView.RecyclerAdapter getAdapter() {
        int id = mReader.readInt("_id");
        // The data callback is empty, so this screen does not react to what the adapter loads.
        return new ProviderOrderAdapter(mActivity, id, data -> {});
    }


}
