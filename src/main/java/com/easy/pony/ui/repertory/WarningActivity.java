/*
 * Lists parts with stock warnings, page by page, in a PullRefreshView. WarningAdapter requests
 * each page with EPApiRepertory.queryWarning and the adapter's pageIndex, then binds each part's
 * name, type, surplus, needed and warning numbers. The adapter is started from onResume rather
 * than onCreate. It therefore starts again whenever the screen returns to the foreground, for
 * instance after the PurchaseNewActivity opened by the add button closes.
 */
package com.easy.pony.ui.repertory;

import android.os.Bundle;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiRepertory;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.component.BaseRecyclerAdapter;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.resp.RespPageInfo;
import com.easy.pony.model.resp.RespPurchaseWarn;
import com.easy.pony.view.PullRefreshView;
import com.easy.pony.view.RecyclerHolder;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.lib.rxjava.TransferObject;

public class WarningActivity extends BaseWithBackActivity {
    private PullRefreshView refreshView;
    private WarningAdapter mAdapter;
    /**
     * Shared by every page request. It is built in onCreate, which runs before the onResume that
     * starts the adapter.
     */
    private EPErrorListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_repertory_warning);
        setBaseTitle("库存预警");

        refreshView = (PullRefreshView) findViewById(R.id.pull_view);
        mAdapter = new WarningAdapter();
        refreshView.setRecyclerAdapter(mAdapter);
        listener = new EPErrorListener(mActivity) {
            @Override
            public void onError(TransferObject transferObject) {
                super.onError(transferObject);
                // After the base error handling runs, resetAll is called on the adapter.
                WarningActivity.this.mAdapter.resetAll();
            }
        };

        findViewById(R.id.add_layout).setOnClickListener(v -> {
            NextWriter.with(mActivity).toClass(PurchaseNewActivity.class).next();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdapter.onResume();
    }

    private class WarningAdapter extends BaseRecyclerAdapter<RespPurchaseWarn> {
        @Override
        public boolean queryData() {
            // Returns true at once; the rows are delivered later through updateData in the data
            // callback.
            EPApiRepertory.queryWarning(pageIndex).setTaskListener(listener)
                    .setDataCallback((DataCallback<RespPageInfo>) result -> {
                                List<RespPurchaseWarn> array = new ArrayList<>();
                                // Unchecked cast of the raw page list, so an element of another
                                // type would throw ClassCastException inside the loop.
                                for (RespPurchaseWarn bean : (List<RespPurchaseWarn>) result.getList()) {
                                    array.add(bean);
                                }
                                updateData(array);
                            }
                    ).execute();
            return true;
        }

        @Override
        public int getItemLayout() {
            return R.layout.item_repertory_warning;
        }

        @Override
        public void onBindViewHolder(RecyclerHolder holder, int position) {
            final RespPurchaseWarn item = getItem(position);
            TextView name = (TextView) holder.findView(R.id.item_part_name);
            TextView desc = (TextView) holder.findView(R.id.item_part_desc);
            TextView number = (TextView) holder.findView(R.id.item_part_number);
            TextView need = (TextView) holder.findView(R.id.item_part_need);
            TextView warn = (TextView) holder.findView(R.id.item_part_warn);

            name.setText(item.getPartsStockName());
            desc.setText(item.getPartsStockType());
            // Concatenation produces text; for example, a surplus of 3 shows as "x3".
            number.setText("x" + item.getPartsStockSurplusNumber());
            // String.valueOf passes the value as text; setText with an int argument would instead
            // be read as a string resource id.
            need.setText(String.valueOf(item.getPartsStockNeedNumber()));
            warn.setText(String.valueOf(item.getPartsStockWarnNumber()));
        }
    }
}
