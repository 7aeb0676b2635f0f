/*
 * Search screen for stock records, built on BaseWithPullActivity, which takes its header from
 * getHeaderView and its list from getAdapter. Queries from the search field go to
 * RepertoryRecordAdapter.search, and an empty query resets the list.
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

public class SearchRecordActivity extends BaseWithPullActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("库存记录查询");
    }

    @Override
    protected View getHeaderView() {
        View header = mInflater.inflate(R.layout.view_header_search, null);
        EditText searchInput = (EditText) header.findViewById(R.id.search_input);
        searchInput.setEnabled(true);
        searchInput.setHint("请输入商品名称、操作人名称");
        // Keyboard search action: hides the pad and trims the text. Returning true consumes the
        // action; other actions return false.
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Util.hideVirtualKeyPad(mActivity, searchInput);
                String query = v.getText().toString().trim();
                // These casts assume mAdapter holds the RepertoryRecordAdapter that getAdapter
                // returns.
                if ("".equals(query)) {
                    ((RepertoryRecordAdapter) mAdapter).onReset();
                } else {
                    ((RepertoryRecordAdapter) mAdapter).search(query);
                }
                return true;
            }
            return false;
        });
        // Runs on every text change with no duplicate check, so typing repeats the search each
        // time OnQueryBase reports a query.
        searchInput.addTextChangedListener(new OnQueryBase() {
            @Override
            public void onQuery(String query) {
                if ("".equals(query)) {
                    ((RepertoryRecordAdapter) mAdapter).onReset();
                } else {
                    ((RepertoryRecordAdapter) mAdapter).search(query);
                }
            }
        });
        EPExecutors.postUIDelayed(() -> {
            searchInput.requestFocus();
            Util.showVirtualKeyPad(mActivity);
        }, 200);
        return header;
    }

    @Override
    protected PullRefreshView.RecyclerAdapter getAdapter() {
        // A total of 0 shows the empty view; any positive total hides it.
        return new RepertoryRecordAdapter(mActivity, total -> {
            mEmptyView.setVisibility(total>0?View.INVISIBLE:View.VISIBLE);
        });
    }
}
