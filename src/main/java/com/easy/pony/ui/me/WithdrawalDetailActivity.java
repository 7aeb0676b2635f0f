/*
 * Pull-to-refresh transaction list whose rows come from the WithdrawalItemAdapter returned by
 * getAdapter. onCreate calls mAdapter.onResume() right after super.onCreate, so it relies on the
 * base class having built mAdapter by then.
 */
package com.easy.pony.ui.me;

import android.os.Bundle;

import com.easy.pony.component.BaseWithPullActivity;
import com.easy.pony.ui.common.WithdrawalItemAdapter;
import com.easy.pony.view.PullRefreshView;

/**
 * 交易明细 - 提现
 */
public class WithdrawalDetailActivity extends BaseWithPullActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("交易明细");
        mAdapter.onResume();
    }

    @Override protected PullRefreshView.RecyclerAdapter getAdapter() {
        return new WithdrawalItemAdapter(mActivity);
    }
}
