/*
 * Lists suppliers page by page and returns the tapped supplier to the caller.
 * CustomerAdapter.queryData requests page pageIndex from EPApiRepertory, copies that page's list
 * into updateData, then shows or hides emptyView. mListener calls resetAll on the adapter whenever
 * a request completes. onResume forwards to the adapter every time the screen comes to the
 * foreground. Tapping a row puts that RespProviderItem in the result intent under "_provider",
 * sets result -1 and finishes.
 */
package com.easy.pony.ui.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiRepertory;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.component.BaseRecyclerAdapter;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.model.resp.RespPageInfo;
import com.easy.pony.model.resp.RespProviderItem;
import com.easy.pony.view.PullRefreshView;
import com.easy.pony.view.RecyclerHolder;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.lib.rxjava.DataCallback;

public class SearchProviderActivity extends BaseWithBackActivity {

    private PullRefreshView refreshView;
    /**
     * Shared by every page request. Its onCompleted reads mAdapter when it runs, after onCreate
     * has assigned it.
     */
    private EPErrorListener mListener;
    private TextView emptyView;
    private CustomerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_search_customer);
        refreshView = (PullRefreshView) findViewById(R.id.pull_view);
        emptyView = (TextView) findViewById(R.id.empty_view);
        setBaseTitle("供应商");
        mListener = new EPErrorListener(mActivity) {
            @Override
            public void onCompleted() {
                mAdapter.resetAll();
            }
        };
        mAdapter = new CustomerAdapter();
        refreshView.setRecyclerAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every later return to this screen. That includes coming back
        // from other activities.
        mAdapter.onResume();
    }

    private class CustomerAdapter extends BaseRecyclerAdapter<RespProviderItem> {

        @Override
        public int getItemLayout() {
            return R.layout.item_repertory_provider;
        }

        @Override
        public boolean queryData() {
            // pageIndex comes from BaseRecyclerAdapter, so each call fetches whichever page the
            // adapter is currently on.
            EPApiRepertory.queryProviderList(pageIndex)
                    .setTaskListener(mListener)
                    .setDataCallback((DataCallback<RespPageInfo<RespProviderItem>>) page -> {
                        // The page's items are copied one by one into a fresh list before being
                        // handed to the adapter.
                        List<RespProviderItem> list = new ArrayList<>();
                        RespPageInfo<RespProviderItem> pageInfo = page;
                        List<RespProviderItem> data = pageInfo.getList();
                        for (RespProviderItem customerItem : data) {
                            list.add(customerItem);
                        }
                        updateData(list);
                        // The empty label is decided from the adapter's contents after updateData,
                        // not from the size of this single page.
                        emptyView.setVisibility(isEmpty() ? View.VISIBLE : View.INVISIBLE);
                    }).execute();
            return true;
        }

        @Override
        public void onBindViewHolder(RecyclerHolder holder, int i) {
            RespProviderItem res = getItem(i);
            TextView tv_label = (TextView) holder.findView(R.id.item_label);
            TextView tv_label_desc = (TextView) holder.findView(R.id.item_label_desc);
            TextView tv_status = (TextView) holder.findView(R.id.item_label_status);
            tv_label.setText(res.getSupplierName());
            // A supplier with 3 transactions shows its settlement mode followed by ", 交易3次".
            tv_label_desc.setText(res.getSettlementMode() + ", 交易" + res.getTransactionCount() + "次");
            // Status text depends on both state and transaction count. State 0 shows orange "待结清"
            // and state 1 grey "已结清", but only when there is at least one transaction; -1, any
            // other state, and a zero count show nothing. The blank branches leave the colour
            // unchanged, which has no visible effect on empty text.
            if (res.getState() == -1) {
                tv_status.setText("");
            } else if (res.getState() == 0) {//未结算
                if(res.getTransactionCount()>0) {
                    tv_status.setText("待结清");
                    tv_status.setTextColor(Color.parseColor("#FF8A29"));
                }else{
                    tv_status.setText("");
                }
            } else if (res.getState() == 1) {//已结清
                if(res.getTransactionCount()>0) {
                    tv_status.setText("已结清");
                    tv_status.setTextColor(Color.parseColor("#999999"));
                }else{
                    tv_status.setText("");
                }
            } else {
                tv_status.setText("");
            }


            // Intent.putExtra accepts only Serializable or Parcelable objects, so RespProviderItem
            // must be one of them. -1 is Activity.RESULT_OK.
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.putExtra("_provider", res);
                setResult(-1, intent);
                finish();
            });
        }
    }
}
