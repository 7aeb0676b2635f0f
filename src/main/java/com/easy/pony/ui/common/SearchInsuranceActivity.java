/*
 * Searches insurance orders and can start from a "_key" passed by the caller. The key fills the
 * input before any listener is attached, but it is not passed to the InsuranceAdapter constructor.
 * A non-empty key triggers a single onReload at startup. The adapter's total callback shows the
 * empty view when the total is zero or below and hides it otherwise.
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

import org.zw.android.framework.util.StringUtils;
import org.zw.android.framework.util.Util;

public class SearchInsuranceActivity extends BaseWithBackActivity {

    private PullRefreshView refreshView;

    private InsuranceAdapter mAdapter;

    private TextView emptyView;

    private EditText searchInput;

    private String mKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_insurance_search);
        setBaseTitle("保险单查询");
        mKey = mReader.readString("_key");
        refreshView = findViewById(R.id.pull_view);
        emptyView = findViewById(R.id.empty_view);
        View v = mInflater.inflate(R.layout.view_header_search, null);
        searchInput = v.findViewById(R.id.search_input);
        searchInput.setEnabled(true);
        // The text is set before the text listener is added further down, so this prefill never
        // reaches onQuery. Any initial results come from the onReload below.
        searchInput.setText(mKey);
        refreshView.setHeaderView(v);
        // Unlike the check-car search, the key is not handed to the adapter here, so the startup
        // reload depends on what the adapter already holds.
        mAdapter = new InsuranceAdapter(mActivity, total -> emptyView.setVisibility(total > 0 ? View.INVISIBLE : View.VISIBLE));
        refreshView.setHeaderView(v);
        refreshView.setRecyclerAdapter(mAdapter);
        // The search key passes the trimmed text to search, while typing passes the query to
        // search.
        searchInput.setOnEditorActionListener((v1, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Util.hideVirtualKeyPad(mActivity, searchInput);
                String s = v1.getText().toString().trim();
                // Trimmed text that is blank resets the adapter. For example, pressing search on "
                // " clears the results instead of searching.
                if ("".equals(s))
                    mAdapter.onReset();
                else
                    mAdapter.search(s);
                return true;
            }
            return false;
        });
        searchInput.addTextChangedListener(new OnQueryBase() {
            @Override
            public void onQuery(String query) {
                if ("".equals(query))
                    mAdapter.onReset();
                else
                    mAdapter.search(query);
            }
        });
        // A null or empty key skips the startup load, and the list waits for input.
        if (!StringUtils.isEmpty(mKey))
            mAdapter.onReload();
        EPExecutors.postUIDelayed(() -> {
            searchInput.requestFocus();
            Util.showVirtualKeyPad(mActivity);
        }, 200);
    }
}
