/*
 * Shows a paged list of suppliers, opens one for editing or starts a new one, and reloads the list
 * when a supplier event arrives on the event bus. The inner adapter fetches each page through
 * EPApiRepertory, and the shared error listener empties the adapter when a fetch fails. Tapping a
 * row first fetches the supplier's full record, then opens ProviderNewActivity with that record
 * and the row's state. The bus registration made in onCreate is released in onDestroy.
 */
package com.easy.pony.ui.repertory;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiRepertory;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseRecyclerAdapter;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.resp.RespPageInfo;
import com.easy.pony.model.resp.RespProviderInfo;
import com.easy.pony.model.resp.RespProviderItem;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.view.PullRefreshView;
import com.easy.pony.view.RecyclerHolder;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.lib.rxjava.TransferObject;

public class ProviderActivity extends BaseWithBackActivity {

    private PullRefreshView refreshView;
    private ProviderAdapter mAdapter;
    /**
     * Error listener shared by every page query: after the base handling it resets the adapter, so
     * a failed load leaves no stale rows behind.
     */
    private EPErrorListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_repertory_provider);
        setBaseTitle("供应商");
        refreshView = findViewById(R.id.pull_view);
        mAdapter = new ProviderAdapter();
        refreshView.setRecyclerAdapter(mAdapter);
        listener = new EPErrorListener(mActivity) {
            @Override
            public void onError(TransferObject object) {
                super.onError(object);
                mAdapter.resetAll();
            }
        };
        findViewById(R.id.add_layout).setOnClickListener(v -> {
            // No "_info" extra is passed here, which makes the editor create a new supplier
            // instead of editing one.
            NextWriter.with(mActivity).toClass(ProviderNewActivity.class).next();
        });
        // Paired with the unregister in onDestroy; without it the bus would keep delivering events
        // to a finished activity.
        EventBus.register(this);
    }

    @Subscribe
    public void subscribe(Object obj) {
        // Every object that reaches this method is cast to Event, so anything else posted to the
        // bus would throw here.
        Event event = (Event) obj;
        // provider added, updated or its orders changed
        if (event.getTag() == Event.Refresh_Provider_Add || event.getTag() == Event.Refresh_Provider_Update
                || event.getTag() == Event.Refresh_Provider_Remove) {
            // Refetches the list, so the added, changed or removed supplier shows up without a
            // manual pull.
            mAdapter.onReload();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdapter.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    private class ProviderAdapter extends BaseRecyclerAdapter<RespProviderItem> {

        @Override
        public int getItemLayout() {
            return R.layout.item_repertory_provider;
        }

        @Override
        public boolean queryData() {
            // Requests the page at the adapter's current pageIndex. The call is asynchronous: the
            // method returns true as soon as the request starts, and rows arrive later through
            // updateData in the callback.
            EPApiRepertory.queryProviderList(pageIndex)
                    .setTaskListener(listener)
                    .setDataCallback((DataCallback<RespPageInfo>) obj -> {
                        // Copies the page's untyped list into a typed list; the cast is unchecked,
                        // so a wrongly typed element fails only when it is used.
                        List<RespProviderItem> dest = new ArrayList<>();
                        for (RespProviderItem item : (List<RespProviderItem>) obj.getList()) {
                            dest.add(item);
                        }
                        updateData(dest);
                    })
                    .execute();
            return true;
        }

        @Override
        public void onBindViewHolder(RecyclerHolder holder, int position) {
            final RespProviderItem item = getItem(position);
            TextView title = (TextView) holder.findView(R.id.item_label);
            TextView desc = (TextView) holder.findView(R.id.item_label_desc);
            TextView status = (TextView) holder.findView(R.id.item_label_status);

            title.setText(item.getSupplierName());
            // setText resets the description before the appends below, so rebinding a recycled row
            // never stacks the transaction count twice.
            desc.setText(item.getSettlementMode());
            // State -1, and any value other than 0 or 1, leaves the status blank. States 0 and 1
            // show a label only when the transaction count is positive, and then also append the
            // count to the description; for example, state 0 with count 3 shows the orange pending
            // label and ", 交易3次".
            if (item.getState() == -1) {
                status.setText("");
            } else if (item.getState() == 0) {
                if (item.getTransactionCount() > 0) {
                    status.setText("待结清");
                    desc.append(", 交易" + item.getTransactionCount() + "次");
                    status.setTextColor(Color.parseColor("#FF8A29"));
                } else {
                    status.setText("");
                }
            } else if (item.getState() == 1) {
                if (item.getTransactionCount() > 0) {
                    status.setText("已结清");
                    desc.append(", 交易" + item.getTransactionCount() + "次");
                    status.setTextColor(Color.parseColor("#999999"));
                } else {
                    status.setText("");
                }
            } else {
                status.setText("");
            }
            holder.itemView.setOnClickListener(v -> {
                // The full record is fetched first, and the editor opens only when that call
                // returns; the row's state goes along so the editor can choose which amount line
                // to show.
                EPApiRepertory.queryProviderInfo(item.getSupplierId())
                        .setTaskListener(EPSyncListener.create(mActivity))
                        .setDataCallback((DataCallback<RespProviderInfo>) obj -> {
                            NextWriter.with(mActivity).put("_state", item.getState())
                                    .put("_info", obj).toClass(ProviderNewActivity.class).next();
                        })
                        .execute();
            });
        }

    }

}
