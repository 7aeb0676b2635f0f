/*
 * Shows a pull-to-refresh list of service reminders for one follow-up status, optionally narrowed
 * to a customer and car, and filtered by a service type picked from a bottom menu. onCreateView
 * builds the header filter button and the inner adapter, takes the first global service type as
 * the default filter, then calls the adapter's onResume. The adapter's queryData sends status,
 * page index and type list to EPApiHint.queryService, passes the page to updateData and reports
 * the total through the callback keyed by status. Each row can dial the customer, open a track
 * note screen or change the status; a status change posts a refresh event instead of reloading
 * here.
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
import com.easy.pony.component.EPContextData;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.SelectItemEntity;
import com.easy.pony.model.resp.RespPageInfo;
import com.easy.pony.model.resp.RespServiceHintItem;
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
import java.util.Arrays;
import java.util.List;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.lib.rxjava.TransferObject;
import org.zw.android.framework.util.Util;

public class ServiceTrackFragment extends BaseFragment {

    /**
     * Filled in onCreateView from EPContextData, so showType and queryData rely on onCreateView
     * having run first.
     */
    private List<SelectItemEntity> mAllTypes;
    /**
     * Compared by reference in showType; a value of "-1" means every service type.
     */
    private SelectItemEntity selectItem;
    /**
     * Boxed so they go to queryService exactly as given; nothing else in this class reads them.
     */
    private Integer mCustomerId;
    private Integer mCarId;
    /**
     * Sent with every query and used as the callback key; 2 or 3 also greys out the track and
     * adjust buttons.
     */
    private int mStatus;
    private PullRefreshView mPullView;
    private CardItemAdapter mAdapter;
    private EPErrorListener listener;
    private TextView mBntFilter;
    private OnNumberCallback mCallback;
    private LayoutInflater mInflater;
    /**
     * Choices for modifyStatus; each value is parsed with CommonUtil.strToInt and sent as the new
     * status code.
     */
    private List<SelectItemEntity> mStatusItems = new ArrayList<>();

    /**
     * Each instance builds its own three status entries, so every row's status menu offers the
     * same choices.
     */
    public ServiceTrackFragment(int status, Integer customerId, Integer carId, OnNumberCallback callBack) {
        mStatus = status;
        mCustomerId = customerId;
        mCarId = carId;
        mCallback = callBack;
        mStatusItems.add(new SelectItemEntity("沟通中", "1"));
        mStatusItems.add(new SelectItemEntity("完成", "2"));
        mStatusItems.add(new SelectItemEntity("放弃", "3"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fg_pull_view, null);
        mPullView = (PullRefreshView) convertView.findViewById(R.id.pull_view);
        // The header carries the type filter button and is installed above the list before the
        // adapter is attached.
        View header = inflater.inflate(R.layout.view_header_filter_service, null);
        mPullView.setHeaderView(header);
        mBntFilter = (TextView) header.findViewById(R.id.bnt_filter_type);
        mBntFilter.setOnClickListener(v -> {
            showType();
        });
        // Used in onBindViewHolder to inflate one text row per follow-up record.
        mInflater = LayoutInflater.from(getContext());
        mAdapter = new CardItemAdapter();
        mPullView.setRecyclerAdapter(mAdapter);
        // mAdapter was assigned just above, so pull refresh is always enabled here.
        mPullView.setEnablePullRefresh(mAdapter != null);
        // On a failed query the base listener handles the error first, then the adapter is reset.
        listener = new EPErrorListener(getContext()) {
            @Override
            public void onError(TransferObject transferObject) {
                super.onError(transferObject);
                mAdapter.resetAll();
            }
        };

        // The list must hold at least one entry, or get(0) throws; the button label is not set
        // here and keeps the layout's text until a pick is made.
        mAllTypes = EPContextData.getInstance().getServiceType();
        selectItem = mAllTypes.get(0);
        // Runs after selectItem is set because queryData reads it.
        mAdapter.onResume();
        return convertView;
    }

    /**
     * The reload only happens when a different entry object is chosen, so picking the current type
     * again does nothing.
     */
    private void showType() {
        DialogUtil.createBottomMenu(getActivity(), mAllTypes,
                (item) -> {
                    if (selectItem != item) {
                        selectItem = item;
                        mBntFilter.setText("类型: " + item.getName());
                        mAdapter.onReload();
                    }
                }).show();
    }

    private class CardItemAdapter extends BaseRecyclerAdapter<RespServiceHintItem> {

        @Override
        public boolean queryData() {
            List<Integer> serviceTypeList;
            // "-1" selects all service types
            if (selectItem.getValue().equals("-1")) {
                // These four codes are the same remind types that onBindViewHolder labels.
                serviceTypeList = Arrays.asList(0, 1, 2, 3);
            } else {
                // A value such as "2" becomes the single-element list [2].
                serviceTypeList = Arrays.asList(CommonUtil.strToInt(selectItem.getValue()));
            }
            // pageIndex comes from BaseRecyclerAdapter; failures go to listener, which resets the
            // adapter.
            EPApiHint.queryService(mCustomerId, mCarId, pageIndex, mStatus, serviceTypeList).setTaskListener(listener).setDataCallback((DataCallback<RespPageInfo>) pageInfo -> {
                List<RespServiceHintItem> dataList = new ArrayList<>();
                // The page items are copied into a fresh list before being handed to updateData.
                List<RespServiceHintItem> objects = (List<RespServiceHintItem>) pageInfo.getList();
                for (RespServiceHintItem object : objects) {
                    dataList.add(object);
                }
                updateData(dataList);
                // For example status 1 with a total of 37 calls callback(1, 37), letting the owner
                // show per-status counts.
                mCallback.callback(mStatus, pageInfo.getTotal());
            }).execute();
            return true;
        }

        @Override
        public void onBindViewHolder(RecyclerHolder viewHolder, int position) {
            final RespServiceHintItem item = getItem(position);
            UltraImageView icon = (UltraImageView) viewHolder.findView(R.id.item_icon);
            TextView day = (TextView) viewHolder.findView(R.id.item_label);
            TextView type = (TextView) viewHolder.findView(R.id.item_type);
            TextView desc = (TextView) viewHolder.findView(R.id.item_desc);
            TextView trackBnt = (TextView) viewHolder.findView(R.id.bnt_track);
            TextView adjustBnt = (TextView) viewHolder.findView(R.id.bnt_adjust);
            LinearLayout assignLayout = (LinearLayout) viewHolder.findView(R.id.record_layout);
            ImageUtil.displayCornersCarIcon(icon, item.getCarIcon());
            // Example: -3 shows "已过期3天", 0 shows "今天到期", 5 shows "5天到期".
            if (item.getDaysRemaining() < 0) {
                day.setText("已过期" + Math.abs(item.getDaysRemaining()) + "天");
            } else if (item.getDaysRemaining() == 0) {
                day.setText("今天到期");
            } else {
                day.setText(item.getDaysRemaining() + "天到期");
            }
            desc.setText(item.getLicensePlateNumber() + "  " + item.getCustomerName());
            // Remind types 0 to 3 pick a label, background and text colour; any other value blanks
            // the label.
            if (item.getRemindType() == 0) {
                type.setText("保养");
                type.setBackgroundResource(R.drawable.bg_corner_remind_type_1);
                type.setTextColor(Color.parseColor("#FF6B52"));
            } else if (item.getRemindType() == 1) {
                type.setText("美容");
                type.setBackgroundResource(R.drawable.bg_corner_remind_type_2);
                type.setTextColor(Color.parseColor("#FFCC44"));
            } else if (item.getRemindType() == 2) {
                type.setText("保险");
                type.setBackgroundResource(R.drawable.bg_corner_remind_type_3);
                type.setTextColor(Color.parseColor("#2189FF"));
            } else if (item.getRemindType() == 3) {
                type.setText("年审");
                type.setBackgroundResource(R.drawable.bg_corner_remind_type_4);
                type.setTextColor(Color.parseColor("#20CD45"));
            } else {
                type.setText("");
            }
            // Old record views are removed before adding, so a reused holder never shows another
            // item's records; each line reads "time  staff: content".
            if (!CommonUtil.isEmpty(item.getServiceRemindFollowRecordResDto())) {
                assignLayout.setVisibility(View.VISIBLE);
                assignLayout.removeAllViews();
                List<RespServiceHintItem.RespServiceHintItemObj> assigneList = item.getServiceRemindFollowRecordResDto();
                for (int index = 0; index < assigneList.size(); ++index) {
                    RespServiceHintItem.RespServiceHintItemObj assignItem = assigneList.get(index);
                    TextView assignView = (TextView) mInflater.inflate(R.layout.view_assign_item, null);
                    assignView.setText(assignItem.getCreateTime() + "  " + assignItem.getStaffName() + ": " + assignItem.getRecordContent());
                    assignLayout.addView(assignView);
                }
            } else {
                assignLayout.setVisibility(View.GONE);
            }
            // Rebound on every bind so the dial targets the current item's phone number.
            viewHolder.findView(R.id.bnt_call).setOnClickListener(v -> Util.callSystemDial(getContext(), item.getCustomerTelephone()));
            // Both branches set colour and listener, so a holder reused from a finished or
            // abandoned row is switched back on correctly.
            if (mStatus == 2 || mStatus == 3) {
                adjustBnt.setOnClickListener(null);
                adjustBnt.setTextColor(Color.parseColor("#8f999999"));
                trackBnt.setOnClickListener(null);
                trackBnt.setTextColor(Color.parseColor("#8f999999"));
            } else {
                adjustBnt.setTextColor(Color.parseColor("#333333"));
                adjustBnt.setOnClickListener(v -> {
                    modifyStatus(item);
                });
                trackBnt.setTextColor(Color.parseColor("#333333"));
                trackBnt.setOnClickListener(v -> {
                    // Opens the track review screen with type 2, the item id and a prompt text.
                    NextWriter.with(getActivity()).put("_type", 2).put("_targetId", item.getId()).put("_hint", "请输入服务跟踪内容").toClass(TrackReviewActivity.class).next();
                });
            }
        }

        /**
         * Shows the three-status menu and sends the chosen code for this item; the Toast appears
         * only after the call succeeds.
         */
        private void modifyStatus(RespServiceHintItem item) {
            DialogUtil.createBottomMenu(getActivity(), mStatusItems, entity -> {
                EPApiHint.updateServiceStatus(item.getId(), CommonUtil.strToInt(entity.getValue())).setTaskListener(EPSyncListener.create(getActivity())).setDataCallback(iRespResult -> {
                    // Other parts of the app are notified through event Refresh_ServiceHint_Update.
                    // This adapter does not reload itself after the update.
                    EventBus.post(Event.Refresh_ServiceHint_Update);
                    ToastUtil.showText("更新成功");
                }).execute();
            }).show();
        }

        @Override
        public int getItemLayout() {
            // Layout inflated for each row; it must contain every view id looked up in
            // onBindViewHolder.
            return R.layout.item_hint_service_item;
        }
    }

    /**
     * Does nothing before onCreateView has created the adapter.
     */
    public void onReload() {
        if (mAdapter != null) {
            mAdapter.onReload();
        }
    }

}
