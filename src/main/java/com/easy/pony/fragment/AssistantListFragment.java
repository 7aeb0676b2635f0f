/*
 * Lists assistant work items for one stage (construction when the status is 0, quality check
 * otherwise) and lets the user move each item to its next step. CardItemAdapter pages data from
 * EPApiHint.queryAssistant with the current page and status, reports its row count to the host's
 * OnNumberCallback, and binds each row. A row's action button opens a confirmation dialog, then
 * posts the new state through EPApiHint.modifyAssistant and reloads the list on success. Tapping
 * the order area fetches the order detail before opening OrderDetailActivity. Load errors go
 * through a shared listener that reports them and then resets the adapter.
 */
package com.easy.pony.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiHint;
import com.easy.pony.api.EPApiOrder;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseFragment;
import com.easy.pony.component.BaseRecyclerAdapter;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.resp.RespAssistantItem;
import com.easy.pony.model.resp.RespOrder;
import com.easy.pony.model.resp.RespPageInfo;
import com.easy.pony.ui.common.OnNumberCallback;
import com.easy.pony.ui.order.OrderDetailActivity;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.util.ToastUtil;
import com.easy.pony.view.PullRefreshView;
import com.easy.pony.view.RecyclerHolder;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.lib.rxjava.TransferObject;
import org.zw.android.framework.util.Util;

public class AssistantListFragment extends BaseFragment {

    private PullRefreshView mPullView;
    private int mStatus;
    private CardItemAdapter mAdapter;
    private LayoutInflater mInflater;
    /**
     * Built in onCreateView and handed to every queryData call; its onError runs the base handling
     * first and then calls resetAll on the adapter.
     */
    private EPErrorListener listener;
    private OnNumberCallback mCallback;

    public AssistantListFragment(int type, OnNumberCallback callback) {
        mStatus = type;
        this.mCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fg_pull_view, null);
        mPullView = rootView.findViewById(R.id.pull_view);
        mInflater = LayoutInflater.from(getContext());
        mAdapter = new CardItemAdapter();
        mPullView.setRecyclerAdapter(mAdapter);
        mPullView.setEnablePullRefresh(mAdapter != null);
        // Built before mAdapter.onResume below, so a query started from there already has it to
        // pass to setTaskListener.
        listener = new EPErrorListener(getContext()) {
            @Override
            public void onError(TransferObject error) {
                super.onError(error);
                mAdapter.resetAll();
            }
        };
        mAdapter.onResume();
        return rootView;
    }

    public void onReload() {
        if (mAdapter != null) {
            mAdapter.onReload();
        }
    }

    private class CardItemAdapter extends BaseRecyclerAdapter<RespAssistantItem> {

        @Override
        public boolean queryData() {
            // Returns true at once; rows arrive later in the data callback, which copies the page
            // list into a typed list and hands it to updateData. The count reported afterwards is
            // getItemCount(), the rows the adapter now holds, not a total from the response.
            EPApiHint.queryAssistant(pageIndex, mStatus).setTaskListener(listener)
                    .setDataCallback((DataCallback<RespPageInfo>) info -> {
                        List<RespAssistantItem> items = new ArrayList<>();
                        for (RespAssistantItem item : (List<RespAssistantItem>) info.getList()) {
                            items.add(item);
                        }
                        updateData(items);
                        mCallback.callback(mStatus, getItemCount());
                    }).execute();
            return true;
        }

        @Override
        public int getItemLayout() {
            return R.layout.item_hint_assistant_item;
        }

        @Override
        public void onBindViewHolder(RecyclerHolder holder, int position) {
            final RespAssistantItem item = getItem(position);
            UltraImageView itemIcon = (UltraImageView) holder.findView(R.id.item_icon);
            TextView itemLabel = (TextView) holder.findView(R.id.item_label);
            TextView itemStatus = (TextView) holder.findView(R.id.item_status);
            TextView itemDesc = (TextView) holder.findView(R.id.item_desc);
            TextView itemTime = (TextView) holder.findView(R.id.item_time);
            TextView btnNext = (TextView) holder.findView(R.id.bnt_start);
            ImageUtil.displayCornersCarIcon(itemIcon, item.getCarIcon());
            itemLabel.setText(item.getLicensePlateNumber());
            itemTime.setText(item.getCreateTime());
            itemDesc.setText(item.getContent());
            // Tapping the order area first fetches the full order by work order id. It then opens
            // OrderDetailActivity with the fetched order under "_order" and the id under
            // "_order_id".
            holder.findView(R.id.order_layout).setOnClickListener(v ->
                    EPApiOrder.queryOrderDetail(item.getWorkOrderId()).setTaskListener(EPSyncListener.create(AssistantListFragment.this.getActivity())).setDataCallback((DataCallback<RespOrder>) order ->
                            NextWriter.with(AssistantListFragment.this.getActivity()).put("_order", order)
                                    .put("_order_id", item.getWorkOrderId()).toClass(OrderDetailActivity.class).next()).execute());
            holder.findView(R.id.bnt_call).setOnClickListener(v -> Util.callSystemDial(AssistantListFragment.this.getContext(), item.getCustomerTelephone()));
            // Visibility is restored first because a recycled row may have had the button hidden
            // by the last branch below.
            btnNext.setVisibility(View.VISIBLE);
            // State 0 is pending and its button sends state 1; state 1 is in progress and its
            // button sends state 2; any other state hides the button. For example, with mStatus 0
            // and state 0 the row reads "待施工" (awaiting construction) and the button "开始施工" (start
            // construction) requests state 1.
            if (item.getState() == 0) {
                itemStatus.setTextColor(Color.parseColor("#333333"));
                itemStatus.setText(mStatus == 0 ? "待施工" : "待质检");
                btnNext.setText(mStatus == 0 ? "开始施工" : "完成质检");
                btnNext.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_assistant_start_do, 0, 0, 0);
                btnNext.setOnClickListener(v -> modifyTask(item.getWorkOrderId(), mStatus, 1, mStatus == 0 ? "确认开始施工?" : "确认完成质检?"));
            } else if (item.getState() == 1) {
                itemStatus.setTextColor(Color.parseColor("#FF821B"));
                itemStatus.setText(mStatus == 0 ? "施工中" : "质检中");
                btnNext.setText(mStatus == 0 ? "完成施工" : "完成质检");
                btnNext.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_assistant_start_done, 0, 0, 0);
                btnNext.setOnClickListener(v -> modifyTask(item.getWorkOrderId(), mStatus, 2, mStatus == 0 ? "确认完成施工?" : "确认完成质检?"));
            } else {
                itemStatus.setText("");
                btnNext.setOnClickListener(null);
                btnNext.setVisibility(View.GONE);
            }
        }

        /**
         * Nothing is sent until the user confirms the warning dialog. status carries the stage and
         * state carries the target step. On success a "修改成功" (modified successfully) toast shows
         * and the adapter's own onReload refetches, so the row shows its new state.
         */
        private void modifyTask(int orderId, int status, int state, String message) {
            DialogUtil.createWarningDialog(AssistantListFragment.this.getActivity(), "提醒", message).setOnWarningCallback(() -> {
                EPApiHint.modifyAssistant(orderId, status, state).setTaskListener(EPSyncListener.create(AssistantListFragment.this.getActivity())).setDataCallback(result -> {
                    ToastUtil.showText("修改成功");
                    onReload();
                }).execute();
            }).show();
        }
    }

}
