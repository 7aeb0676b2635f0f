/*
 * Lists sales follow-up entries for one status, one page at a time, inside a pull-to-refresh view.
 * The inner adapter calls EPApiHint.querySaleTrack with the shared listener, which clears the list
 * when the request fails, and then reports the total to mCallback. Each row lists its follow
 * records, and only when mStatus is 0 does it enable two actions: a bottom menu that updates the
 * entry's status and posts a refresh event, and a button that opens TrackReviewActivity for this
 * entry.
 */
package com.easy.pony.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiHint;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseFragment;
import com.easy.pony.component.BaseRecyclerAdapter;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.SelectItemEntity;
import com.easy.pony.model.resp.RespHintSaleItem;
import com.easy.pony.model.resp.RespPageInfo;
import com.easy.pony.ui.common.OnNumberCallback;
import com.easy.pony.ui.hint.TrackReviewActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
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

public class SaleTrackFragment extends BaseFragment {

    private LayoutInflater mInflater;
    private PullRefreshView mPullView;
    private CardItemAdapter mAdapter;

    private int mStatus;
    private OnNumberCallback mCallback;

    /**
     * The two choices offered by modifyStatus; each value string is parsed to an int and sent as
     * the new status.
     */
    private List<SelectItemEntity> mStatusItems = new ArrayList<>();

    public SaleTrackFragment(int status, OnNumberCallback numberCallback) {
        this.mStatus = status;
        this.mCallback = numberCallback;

        mStatusItems.add(new SelectItemEntity("完成", "2"));
        mStatusItems.add(new SelectItemEntity("放弃", "1"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_pull_view, null);
        mPullView = view.findViewById(R.id.pull_view);
        mInflater = LayoutInflater.from(getContext());

        mAdapter = new CardItemAdapter();
        mPullView.setRecyclerAdapter(mAdapter);
        mPullView.setEnablePullRefresh(mAdapter != null);

        // Built before the adapter's first resume, because queryData attaches this field to each
        // request; on failure it runs the default handling and then empties the list.
        listener = new EPErrorListener(getContext()) {
            @Override
            public void onError(TransferObject object) {
                super.onError(object);
                mAdapter.resetAll();
            }
        };

        mAdapter.onResume();
        return view;
    }

    public void onReload() {
        if (mAdapter != null) {
            mAdapter.onReload();
        }
    }

    private EPErrorListener listener;

    private class CardItemAdapter extends BaseRecyclerAdapter<RespHintSaleItem> {

        @Override
        public boolean queryData() {
            // Returns true right after starting the request; the page is applied later inside the
            // callback.
            EPApiHint.querySaleTrack(pageIndex, mStatus).setTaskListener(listener)
                    .setDataCallback((DataCallback<RespPageInfo>) data -> {
                        List<RespHintSaleItem> items = new ArrayList<>();
                        // Copies the raw page list into a typed list, then reports mStatus and the
                        // server total.
                        for (RespHintSaleItem item : (List<RespHintSaleItem>) data.getList()) {
                            items.add(item);
                        }
                        updateData(items);
                        mCallback.callback(mStatus, data.getTotal());
                    }).execute();
            return true;
        }

        @Override
        public void onBindViewHolder(RecyclerHolder holder, int position) {
            RespHintSaleItem item = getItem(position);
            UltraImageView icon = (UltraImageView) holder.findView(R.id.item_icon);
            TextView itemLabel = (TextView) holder.findView(R.id.item_label);
            TextView itemDesc = (TextView) holder.findView(R.id.item_desc);
            TextView itemTime = (TextView) holder.findView(R.id.item_time);

            TextView bntTrack = (TextView) holder.findView(R.id.bnt_track);
            TextView bntAdjust = (TextView) holder.findView(R.id.bnt_adjust);
            LinearLayout recordLayout = (LinearLayout) holder.findView(R.id.record_layout);

            ImageUtil.displayCornersCarIcon(icon, item.getCarIcon());
            itemLabel.setText(item.getSalesContent());
            itemDesc.setText(item.getLicensePlateNumber() + "  " + item.getCustomerName());
            itemTime.setText(item.getCreateTime());

            // The earlier record views are removed before new ones are added, because a recycled
            // holder still holds the records of the row it showed before.
            if (!CommonUtil.isEmpty(item.getFollowRecordResDto())) {
                recordLayout.setVisibility(View.VISIBLE);
                recordLayout.removeAllViews();
                List<RespHintSaleItem.RespHintSaleItemInfo> records = item.getFollowRecordResDto();
                for (int i = 0; i < records.size(); i++) {
                    RespHintSaleItem.RespHintSaleItemInfo data = records.get(i);
                    TextView record = (TextView) mInflater.inflate(R.layout.view_assign_item, null);
                    record.setText(data.getCreateTime() + "  " + data.getStaffName() + ": " + data.getRecordContent());
                    recordLayout.addView(record);
                }
            } else {
                recordLayout.setVisibility(View.GONE);
            }

            holder.findView(R.id.bnt_call).setOnClickListener(v -> {
                Util.callSystemDial(getContext(), item.getCustomerTelephone());
            });

            // mStatus is fixed for the fragment, so either every row has both buttons active or
            // none does; the else branch clears listeners left over from recycled rows.
            if (mStatus == 0) {
                bntAdjust.setTextColor(Color.parseColor("#333333"));
                bntAdjust.setOnClickListener(v -> {
                    modifyStatus(item);
                });

                bntTrack.setTextColor(Color.parseColor("#333333"));
                bntTrack.setOnClickListener(v -> {
                    // Opens TrackReviewActivity with the entry id as target, a type flag of 1 and
                    // the prompt text as hint.
                    NextWriter.with(getActivity()).put("_type", 1)
                            .put("_targetId", item.getId())
                            .put("_hint", "请输入销售跟踪内容")
                            .toClass(TrackReviewActivity.class).next();
                });

            } else {
                bntAdjust.setOnClickListener(null);
                bntAdjust.setTextColor(Color.parseColor("#8f999999"));
                bntTrack.setOnClickListener(null);
                bntTrack.setTextColor(Color.parseColor("#8f999999"));
            }

        }

        private void modifyStatus(RespHintSaleItem data) {
            // The menu choice's value becomes the new status; on success a Refresh_SaleHint_Update
            // event is posted, and the list is not reloaded directly here.
            DialogUtil.createBottomMenu(getActivity(), mStatusItems, item -> {
                EPApiHint.updateSaleTrackStatus(data.getId(), CommonUtil.strToInt(item.getValue())).setTaskListener(EPSyncListener.create(getActivity())).setDataCallback(v -> {
                    EventBus.post(Event.Refresh_SaleHint_Update);
                    ToastUtil.showText("更新成功");
                }).execute();
            }).show();
        }

        @Override
        public int getItemLayout() {
            return R.layout.item_hint_sale_item;
        }
    }
}
