/*
 * Lists customers with upcoming birthdays for one status and lets the user call them.
 * CardItemAdapter pages data from EPApiHint.queryBirthdayHint with the current page and status,
 * passes the rows to updateData and reports the response total to an optional OnNumberCallback.
 * Each row shows the name, days remaining, birthday, avatar and one chip per bound plate, and its
 * call area dials the customer. Load errors go through a shared listener that reports them and
 * then resets the adapter.
 */
package com.easy.pony.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiHint;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.component.BaseFragment;
import com.easy.pony.component.BaseRecyclerAdapter;
import com.easy.pony.model.resp.RespHintBirthdayItem;
import com.easy.pony.model.resp.RespPageInfo;
import com.easy.pony.ui.common.OnNumberCallback;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DateUtil;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.view.PullRefreshView;
import com.easy.pony.view.RecyclerHolder;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.lib.rxjava.TransferObject;
import org.zw.android.framework.util.StringUtils;
import org.zw.android.framework.util.Util;

public class BirthdayListFragment extends BaseFragment {

    private PullRefreshView mPullView;
    private int mStatus;
    private CardItemAdapter mAdapter;
    /**
     * Inflater taken from the fragment's context and used in onBindViewHolder to build the plate
     * chips.
     */
    private LayoutInflater mInflater;
    private EPErrorListener listener;
    private OnNumberCallback mCallback;

    public BirthdayListFragment(int type, OnNumberCallback callback) {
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
        // Built before mAdapter.onResume below, so a query started from there already has it; on
        // error it calls resetAll after the base handling.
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

    private class CardItemAdapter extends BaseRecyclerAdapter<RespHintBirthdayItem> {

        @Override
        public boolean queryData() {
            // Returns true before any data arrives. The count passed on is info.getTotal() from
            // the response, not the adapter's item count, and it is skipped when no callback was
            // given.
            EPApiHint.queryBirthdayHint(pageIndex, mStatus).setTaskListener(listener)
                    .setDataCallback((DataCallback<RespPageInfo>) info -> {
                        List<RespHintBirthdayItem> items = new ArrayList<>();
                        for (RespHintBirthdayItem item : (List<RespHintBirthdayItem>) info.getList()) {
                            items.add(item);
                        }
                        updateData(items);
                        if (mCallback != null) {
                            mCallback.callback(mStatus, info.getTotal());
                        }
                    }).execute();
            return true;
        }

        @Override
        public int getItemLayout() {
            return R.layout.item_hint_birthday_item;
        }

        @Override
        public void onBindViewHolder(RecyclerHolder holder, int position) {
            final RespHintBirthdayItem item = getItem(position);
            UltraImageView itemIcon = (UltraImageView) holder.findView(R.id.item_icon);
            TextView itemLabel = (TextView) holder.findView(R.id.item_label);
            TextView itemDays = (TextView) holder.findView(R.id.item_days);
            TextView itemTime = (TextView) holder.findView(R.id.item_time);
            LinearLayout cpLayout = (LinearLayout) holder.findView(R.id.kh_cp_layout);
            itemLabel.setText(item.getCustomerName());
            // Days remaining get the suffix "天" (days), so 5 shows as "5天".
            itemDays.setText(item.getDaysRemaining() + "天");
            itemTime.setText(DateUtil.toSampleTime(item.getCustomerBirthday()));
            ImageUtil.displayCornersHeader(itemIcon, item.getCustomerHeadPortrait(), "ls");
            // A null plate list leaves cpLayout as it was. Otherwise the old chips are removed
            // first, because the row may be a recycled one.
            if (item.getLicensePlateNumberResDtoList() != null) {
                cpLayout.removeAllViews();
                if (!CommonUtil.isEmpty(item.getLicensePlateNumberResDtoList())) {
                    for (String cpItem : item.getLicensePlateNumberResDtoList()) {
                        // Blank entries are skipped, and each chip after the first gets a dp_2
                        // left margin. For example, ["A1", "", "B2"] gives two chips, and the
                        // second is spaced from the first.
                        if (StringUtils.isEmpty(cpItem)) continue;
                        TextView cpTxt = (TextView) BirthdayListFragment.this.mInflater.inflate(R.layout.view_customer_cp_tv, null);
                        cpTxt.setText(cpItem);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.leftMargin = cpLayout.getChildCount() > 0 ? ResourceUtil.getDimension(R.dimen.dp_2) : 0;
                        cpLayout.addView(cpTxt, layoutParams);
                    }
                } else {
                    // An empty list gives a single "未绑定车牌" (no plate bound) chip instead.
                    TextView cpTxt = (TextView) BirthdayListFragment.this.mInflater.inflate(R.layout.view_customer_cp_tv, null);
                    cpTxt.setText("未绑定车牌");
                    cpLayout.addView(cpTxt);
                }
                // This holds only when every entry in a non-empty list was blank, because an empty
                // list has just added one chip; in that case the layout is hidden.
                if (cpLayout.getChildCount() == 0) {
                    cpLayout.setVisibility(View.GONE);
                }
            }
            // The call area dials the customer's telephone through the system dialer.
            holder.findView(R.id.call_layout).setOnClickListener(v -> Util.callSystemDial(BirthdayListFragment.this.getActivity(), item.getCustomerTelephone()));
        }

    }

}
