/*
 * A customer search screen that keeps the current query in mKey. A private CustomerAdapter pages
 * results from EPApiCommon.searchCustomer. Input changes and the keyboard search action act only
 * when the new text differs from mKey. They store the text, then reset the adapter for empty text
 * or reload it otherwise. queryData then reads mKey together with the adapter's pageIndex. The
 * "_flag" extra controls two things: a negative value loads once at startup with the empty key,
 * and it also decides what tapping a row does.
 */
package com.easy.pony.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCommon;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.component.BaseRecyclerAdapter;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.EPExecutors;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.resp.RespSearchCustomerItem;
import com.easy.pony.ui.customers.CustomerInfoActivity;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.view.PullRefreshView;
import com.easy.pony.view.RecyclerHolder;

import org.zalvoria.img.preview.UltraImageView;
import org.zw.android.framework.util.StringUtils;
import org.zw.android.framework.util.Util;
import org.zalvoria.lib.rxjava.DataCallback;
import java.util.List;

public class SearchCustomerActivity extends BaseWithBackActivity {

    private PullRefreshView refreshView;

    private TextView emptyView;

    private CustomerAdapter mAdapter;

    private EditText searchInput;

    /**
     * Starts as an empty string, so the first comparison in either listener has a value. The
     * startup load for a negative flag also queries with this empty key.
     */
    private String mKey = "";

    /**
     * Read from "_flag". A negative value triggers the startup reload, and the click handler tests
     * it against 1.
     */
    private int flag;

    /**
     * One listener is shared by every page request. When a request completes, it calls resetAll on
     * the adapter.
     */
    private EPErrorListener mListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_search_customer);
        refreshView = findViewById(R.id.pull_view);
        emptyView = findViewById(R.id.empty_view);
        setBaseTitle("客户搜索");
        flag = mReader.readInt("_flag");
        View v = mInflater.inflate(R.layout.view_header_search, null);
        searchInput = v.findViewById(R.id.search_input);
        searchInput.setEnabled(true);
        searchInput.addTextChangedListener(new OnQueryBase() {
            @Override
            public void onQuery(String query) {
                // Text equal to mKey is skipped, so the same string arriving again starts no
                // second reload. For example, if mKey is already "abc", a new "abc" does nothing.
                if (mKey == null || !mKey.equals(query)) {
                    mKey = query;
                    if ("".equals(mKey))
                        mAdapter.onReset();
                    else
                        mAdapter.onReload();
                }
            }
        });
        searchInput.setOnEditorActionListener((v1, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Util.hideVirtualKeyPad(mActivity, searchInput);
                String s = v1.getText().toString().trim();
                // The trimmed text is compared with mKey. If mKey is "abc" and the input reads
                // "abc ", then s is "abc" and no reload happens.
                if (!mKey.equals(s)) {
                    mKey = s;
                    if ("".equals(mKey))
                        mAdapter.onReset();
                    else
                        mAdapter.onReload();
                }
                return true;
            }
            return false;
        });
        // mAdapter is assigned a few lines below. The listener reads it only when a request
        // completes, and requests start only after the adapter exists.
        mListener = new EPErrorListener(mActivity) {
            @Override
            public void onCompleted() {
                mAdapter.resetAll();
            }
        };
        refreshView.setHeaderView(v);
        // The adapter reads mKey, flag, mListener and emptyView from this activity, so all of them
        // are set up before it first queries.
        mAdapter = new CustomerAdapter();
        refreshView.setHeaderView(v);
        refreshView.setRecyclerAdapter(mAdapter);
        // Reloading right after setRecyclerAdapter means the list is attached before the first
        // query runs.
        if (flag < 0)
            mAdapter.onReload();
        EPExecutors.postUIDelayed(() -> {
            searchInput.requestFocus();
            Util.showVirtualKeyPad(mActivity);
        }, 200);
    }

    private class CustomerAdapter extends BaseRecyclerAdapter<RespSearchCustomerItem> {

        @Override
        public int getItemLayout() {
            return R.layout.item_search_customer;
        }

        @Override
        public boolean queryData() {
            // The request is built from the current mKey and the base adapter's pageIndex. Its
            // callback passes the list to updateData and then shows the empty view if the adapter
            // holds no items.
            EPApiCommon.searchCustomer(mKey, pageIndex)
                    .setTaskListener(mListener)
                    .setDataCallback((DataCallback<List<RespSearchCustomerItem>>) list -> {
                        updateData(list);
                        emptyView.setVisibility(isEmpty() ? View.VISIBLE : View.INVISIBLE);
                    }).execute();
            return true;
        }

        @Override
        public void onBindViewHolder(RecyclerHolder holder, int position) {
            RespSearchCustomerItem item = getItem(position);
            UltraImageView icon = (UltraImageView) holder.findView(R.id.staff_icon);
            TextView name = (TextView) holder.findView(R.id.kh_name);
            TextView phone = (TextView) holder.findView(R.id.kh_phone);
            TextView createTime = (TextView) holder.findView(R.id.kh_create);
            LinearLayout cpLayout = (LinearLayout) holder.findView(R.id.staff_cp_layout);
            ImageUtil.displayCornersCarIcon(icon, item.getCarIcon());
            name.setText(item.getCustomerName());
            phone.setText(item.getCustomerTelephone());
            createTime.setText(item.getCreateTime());
            // A new plate label is inflated on every bind. Clearing cpLayout first keeps exactly
            // one label in a row that is being reused.
            TextView cp = (TextView) mInflater.inflate(R.layout.view_customer_cp_tv, null);
            // A plate number that is empty or missing shows the unbound-plate text instead.
            if (StringUtils.isEmpty(item.getLicensePlateNumber()))
                cp.setText("未绑定车牌");
            else
                cp.setText(item.getLicensePlateNumber());
            cpLayout.removeAllViews();
            cpLayout.addView(cp);
            // flag 1 opens the customer page, otherwise the item is returned to the caller
            holder.itemView.setOnClickListener(v -> {
                if (flag == 1)
                    NextWriter.with(mActivity)
                        .put("_customer_id", item.getCustomerId())
                        .toClass(CustomerInfoActivity.class)
                        .next();
                else {
                    Intent intent = new Intent();
                    intent.putExtra("_cus", item);
                    // The caller receives the tapped item under "_cus" with RESULT_OK, and this
                    // screen then closes.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
    }
}
