/*
 * Searches write-off records on the base pull-to-refresh screen, which builds its page from the
 * header view and adapter this class returns. getHeaderView wires the search input to the shared
 * mAdapter and casts it to AccountAdapter, so mAdapter must hold the object built by getAdapter.
 * getAdapter reads "_status" from the incoming data and passes it to AccountAdapter.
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

public class SearchCreditActivity extends BaseWithPullActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("销账单查询");
    }

    @Override
    protected View getHeaderView() {
        View v = mInflater.inflate(R.layout.view_header_search, null);
        EditText searchInput = v.findViewById(R.id.search_input);
        searchInput.setEnabled(true);
        searchInput.setHint("请输入车辆，手机号，客户姓名查找");
        searchInput.setOnEditorActionListener((v1, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Util.hideVirtualKeyPad(mActivity, searchInput);
                // The text is trimmed, so an input of only spaces resets the adapter instead of
                // searching.
                String s = v1.getText().toString().trim();
                if ("".equals(s))
                    ((AccountAdapter) mAdapter).onReset();
                else
                    ((AccountAdapter) mAdapter).search(s);
                return true;
            }
            return false;
        });
        searchInput.addTextChangedListener(new OnQueryBase() {
            @Override
            public void onQuery(String query) {
                if (!"".equals(query))
                    ((AccountAdapter) mAdapter).search(query);
                else
                    ((AccountAdapter) mAdapter).onReset();
            }
        });
        EPExecutors.postUIDelayed(() -> {
            searchInput.requestFocus();
            Util.showVirtualKeyPad(mActivity);
        }, 200);
        return v;
    }

    @Override
    protected PullRefreshView.RecyclerAdapter getAdapter() {
        // The status read here goes to the adapter constructor and shapes which records the
        // adapter works with.
        int status = mReader.readInt("_status");
        return new AccountAdapter(mActivity, status, (total, itemNum) -> {
            // The empty view's message is set on every callback, just before its visibility is
            // decided.
            mEmptyView.setText("没有查询到销账单");
            // Visibility depends on itemNum alone, not on total. For example, an itemNum of 0
            // shows the message whatever total is.
            mEmptyView.setVisibility(itemNum > 0 ? View.INVISIBLE : View.VISIBLE);
        });
    }
}
