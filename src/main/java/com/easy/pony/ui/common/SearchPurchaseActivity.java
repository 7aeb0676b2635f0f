/*
 * Search screen for stock-in orders, built on BaseWithPullActivity, which supplies its header from
 * getHeaderView and its list adapter from getAdapter. The header's field sends a non-empty query
 * to RepertoryAdapter.search and an empty one to onReset. This happens on the keyboard search
 * action and on every text change.
 */
package com.easy.pony.ui.common;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.easy.pony.R;
import com.easy.pony.component.BaseWithPullActivity;
import com.easy.pony.component.EPExecutors;
import com.easy.pony.view.PullRefreshView;

import org.zw.android.framework.util.Util;

public class SearchPurchaseActivity extends BaseWithPullActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("入库单查询");
    }

    @Override
    protected View getHeaderView() {
        View header = mInflater.inflate(R.layout.view_header_search, null);
        EditText searchInput = (EditText) header.findViewById(R.id.search_input);
        searchInput.setEnabled(true);
        searchInput.setHint("请输入供应商名称，采购人员名称");

        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Util.hideVirtualKeyPad(mActivity, searchInput);
                String query = v.getText().toString().trim();
                // The casts rely on mAdapter holding the RepertoryAdapter that getAdapter creates.
                // An empty trimmed query resets the list instead of searching.
                if ("".equals(query)) {
                    ((RepertoryAdapter) mAdapter).onReset();
                } else {
                    ((RepertoryAdapter) mAdapter).search(query);
                }
                return true;
            }
            return false;
        });
        // Unlike SearchPartOrProjectActivity, there is no check for an unchanged query, so every
        // callback from OnQueryBase runs the search again.
        searchInput.addTextChangedListener(new OnQueryBase() {
            @Override
            public void onQuery(String query) {
                if ("".equals(query)) {
                    ((RepertoryAdapter) mAdapter).onReset();
                } else {
                    ((RepertoryAdapter) mAdapter).search(query);
                }
            }
        });
        // Focus and the keyboard are requested 200 ms later on the UI thread.
        EPExecutors.postUIDelayed(() -> {
            searchInput.requestFocus();
            Util.showVirtualKeyPad(mActivity);
        }, 200);
        return header;
    }

    @Override
    protected PullRefreshView.RecyclerAdapter getAdapter() {
        // The callback gets two values and uses only total: 0 shows the empty view, and any
        // positive count hides it.
        return new RepertoryAdapter(mActivity, null, (integer,total) -> {
            mEmptyView.setVisibility(total>0?View.INVISIBLE:View.VISIBLE);
        });
    }
}
