/*
 * Lets the user search cars by text and shows the results from a CarAdapter in a pull-to-refresh
 * list. Typing and the keyboard search action make the same choice: an empty query resets the
 * adapter, and any other query goes to search. The adapter reports a total back through a
 * callback, and that callback switches the empty-state view.
 */
package com.easy.pony.ui.common;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.EPExecutors;
import com.easy.pony.view.PullRefreshView;

import org.zw.android.framework.util.Util;

public class SearchCarActivity extends BaseWithBackActivity {

    private PullRefreshView refreshView;

    private CarAdapter mAdapter;

    private TextView emptyView;

    private EditText searchInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_search_car);
        setBaseTitle("车辆搜索");
        refreshView = findViewById(R.id.pull_view);
        emptyView = findViewById(R.id.empty_view);
        View v = mInflater.inflate(R.layout.view_header_search, null);
        searchInput = v.findViewById(R.id.search_input);
        searchInput.setEnabled(true);
        // The empty view shows only when the reported total is zero or less. For example, a total
        // of 3 hides it and a total of 0 shows it. INVISIBLE keeps the view's layout space while
        // it is hidden.
        mAdapter = new CarAdapter(mActivity, total -> emptyView.setVisibility(total > 0 ? View.INVISIBLE : View.VISIBLE));
        refreshView.setHeaderView(v);
        refreshView.setRecyclerAdapter(mAdapter);
        searchInput.addTextChangedListener(new OnQueryBase() {
            @Override
            public void onQuery(String query) {
                if ("".equals(query))
                    mAdapter.onReset();
                else
                    mAdapter.search(query);
            }
        });
        searchInput.setOnEditorActionListener((v1, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Util.hideVirtualKeyPad(mActivity, searchInput);
                // The text is trimmed, so pressing search on an input of only spaces counts as
                // empty and resets the adapter instead of searching for blanks.
                String s = v1.getText().toString().trim();
                if ("".equals(s))
                    mAdapter.onReset();
                else
                    mAdapter.search(s);
                return true;
            }
            return false;
        });
        // Focus and the keyboard are requested from a task posted to the UI thread 200 ms later,
        // not directly inside onCreate.
        EPExecutors.postUIDelayed(() -> {
            searchInput.requestFocus();
            Util.showVirtualKeyPad(mActivity);
        }, 200);
    }
}
