/*
 * Lists stock records in a pull-to-refresh screen backed by RepertoryRecordAdapter. A "_key" extra
 * starts it in search mode; otherwise the adapter loads normally. The search icon opens
 * SearchRecordActivity.
 */
package com.easy.pony.ui.repertory;

import android.os.Bundle;
import android.view.View;

import com.easy.pony.R;
import com.easy.pony.component.BaseWithPullActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.ui.common.RepertoryRecordAdapter;
import com.easy.pony.ui.common.SearchRecordActivity;
import com.easy.pony.view.PullRefreshView;

import org.zw.android.framework.util.StringUtils;

public class RecordActivity extends BaseWithPullActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("库存记录");

        String key = mReader.readString("_key");

        addRightMenu(R.mipmap.ic_record_search, view -> {
            NextWriter.with(mActivity)
                    .toClass(SearchRecordActivity.class).next();
        });

        // The cast needs mAdapter to be the RepertoryRecordAdapter built in getAdapter.
        if (!StringUtils.isEmpty(key)) {
            ((RepertoryRecordAdapter)mAdapter).search(key);
        } else {
            mAdapter.onResume();
        }
    }

    @Override
    protected PullRefreshView.RecyclerAdapter getAdapter() {
        // The adapter reports its item count: any count above 0 hides the empty view (INVISIBLE,
        // so it keeps its space), and 0 shows it.
        return new RepertoryRecordAdapter(mActivity, count -> {
            mEmptyView.setVisibility(count > 0 ? View.INVISIBLE : View.VISIBLE);
        });
    }
}
