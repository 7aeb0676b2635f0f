/*
 * Shows a staff commission ranking for a day or a month, with three summary totals above a
 * pull-to-refresh list. The tabs and pickers keep one stored date per tab, write it into the
 * filter label and call query, which turns the label into timeCode and dayType and asks the
 * adapter to reload. The adapter then fetches pages through queryStaffCommission, reading those
 * two fields and its own pageIndex, so they must be set before onReload. Each reply rewrites the
 * totals and hands its staff list to the adapter; a failed request or a null reply resets the
 * adapter.
 */
package com.easy.pony.ui.statement;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiStatement;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.component.BaseRecyclerAdapter;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.resp.RespStaffCommission;
import com.easy.pony.model.resp.RespStaffStatementDesc;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DateUtil;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.view.HwDateYMDPicker;
import com.easy.pony.view.HwDateYMPicker;
import com.easy.pony.view.PullRefreshView;
import com.easy.pony.view.RecyclerHolder;

import java.util.Date;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.lib.rxjava.TransferObject;
import org.zw.android.framework.util.DateUtils;

/**
 * 员工绩效
 */
public class StaffStatementActivity extends BaseWithBackActivity {

    /**
     * The three money views show the summary totals of the latest reply; the list rows are bound
     * by the adapter.
     */
    private TextView bntDay, bntMonth, filterTime, totalMoneyTv, saleMoneyTv, execMoneyTv;
    private String currentDay, lastDay, lastMonth;
    private HwDateYMDPicker dateYMDPicker;
    private HwDateYMPicker dateYMPicker;
    /**
     * Error listener shared by every page request the adapter sends.
     */
    private EPErrorListener listener;
    private PullRefreshView pullView;
    private StaffCommissionAdapter mAdapter;
    /**
     * Written by query and read by the adapter's queryData, so all page requests of one reload use
     * the same period.
     */
    private long timeCode;
    private int tabIndex, dayType;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_statement_staff);
        setBaseTitle("员工绩效");

        bntDay = (TextView) findViewById(R.id.bnt_day);
        bntMonth = (TextView) findViewById(R.id.bnt_month);
        filterTime = (TextView) findViewById(R.id.bnt_start_time);
        pullView = (PullRefreshView) findViewById(R.id.pull_view);
        totalMoneyTv = (TextView) findViewById(R.id.total_money_tv);
        saleMoneyTv = (TextView) findViewById(R.id.sale_money_tv);
        execMoneyTv = (TextView) findViewById(R.id.exec_money_tv);

        dateYMDPicker = new HwDateYMDPicker(mActivity);
        dateYMPicker = new HwDateYMPicker(mActivity);
        // Both pickers range from 24 months back to today, with the later date passed first.
        Date end = new Date(), start = DateUtil.addMonths(end, -24);
        dateYMDPicker.setDateRange(end, start);
        dateYMPicker.setDateRange(end, start);

        // Only the two tab buttons use this listener; the day button selects tab 0, any other view
        // tab 1, and tapping the current tab does nothing.
        View.OnClickListener vcl = view -> {
            if (view.getId() == R.id.bnt_day) {
                if (tabIndex != 0) {
                    updateTab(0);
                }
            } else {
                if (tabIndex != 1) {
                    updateTab(1);
                }
            }
        };
        bntDay.setOnClickListener(vcl);
        bntMonth.setOnClickListener(vcl);
        filterTime.setOnClickListener(view -> {
            if (tabIndex == 0) {
                if (dateYMDPicker.isShow()) {
                    return;
                }
                // A new selection listener is set on every tap; the pick is stored for the day
                // tab, shown in the label and queried.
                dateYMDPicker.setOnSelectorDate((year, month, day) -> {
                    lastDay = CommonUtil.toTime(year, month, day);
                    filterTime.setText(lastDay);
                    query();
                });
                // The picker opens on the stored day parsed with the same format query uses; the
                // month branch below parses lastMonth with toTimeCode3.
                long defaultTimeCode = DateUtil.toTimeCode(lastDay);
                dateYMDPicker.onShow("选择开始时间", defaultTimeCode);
            } else {
                if (dateYMPicker.isShow()) {
                    return;
                }
                dateYMPicker.setOnSelectorDate((year, month) -> {
                    lastMonth = CommonUtil.toTime(year, month);
                    filterTime.setText(lastMonth);
                    query();
                });
                long defaultTimeCode = DateUtil.toTimeCode3(lastMonth);
                dateYMPicker.onShow("选择开始时间", defaultTimeCode);
            }
        });
        listener = new EPErrorListener(mActivity) {
            @Override public void onError(TransferObject msg) {
                super.onError(msg);
                // mAdapter is assigned just below; this callback only runs after a request, and
                // the first request is started by updateTab(0) once mAdapter exists.
                mAdapter.resetAll();
            }
        };
        mAdapter = new StaffCommissionAdapter();
        pullView.setRecyclerAdapter(mAdapter);
        pullView.setEnablePullRefresh(true);

        // Both stored strings must be set before updateTab(0): it copies lastDay into the label,
        // and query parses that label.
        lastDay = currentDay = DateUtils.toDateString(new Date(), "yyyy-MM-dd");
        lastMonth = DateUtils.toDateString(new Date(), "yyyy-MM");
        filterTime.setText(currentDay);

        // Runs last, after the adapter is attached, because query calls mAdapter.onReload.
        updateTab(0);
    }

    /**
     * Restyles the tab buttons, restores the chosen tab's stored date into the label, records the
     * tab and reloads.
     */
    private void updateTab(int index) {
        if (index == 0) {
            bntDay.setBackgroundResource(R.drawable.bg_tab_left_pre);
            bntDay.setTextColor(Color.WHITE);
            bntMonth.setBackgroundResource(R.drawable.bg_tab_right_nor);
            bntMonth.setTextColor(Color.parseColor("#FF8F2C"));
            filterTime.setText(lastDay);
        } else {
            bntMonth.setBackgroundResource(R.drawable.bg_tab_right_pre);
            bntMonth.setTextColor(Color.WHITE);
            bntDay.setBackgroundResource(R.drawable.bg_tab_left_nor);
            bntDay.setTextColor(Color.parseColor("#FF8F2C"));
            filterTime.setText(lastMonth);
        }
        tabIndex = index;
        query();
    }

    private void query() {
        String timeStr = filterTime.getText().toString();
        // Day strings (yyyy-MM-dd) go through toTimeCode and month strings (yyyy-MM) through
        // toTimeCode3; dayType is 0 for the day tab and 1 for the month tab.
        timeCode = tabIndex == 0 ? DateUtil.toTimeCode(timeStr) : DateUtil.toTimeCode3(timeStr);
        dayType = tabIndex == 0 ? 0 : 1;
        // The request itself is made in queryData, which reads the timeCode and dayType set above.
        mAdapter.onReload();
    }

    /*
     * 员工排名：1.员工头像 2.员工名称 3.职务 4.部门 5.绩效
     * */
    private class StaffCommissionAdapter extends BaseRecyclerAdapter<RespStaffCommission> {

        /**
         * Sends the request for the current pageIndex and period and returns true at once; the
         * data arrives later in the callback.
         */
        @Override public boolean queryData() {
            EPApiStatement.queryStaffCommission(pageIndex, timeCode, dayType)
                    .setTaskListener(listener)
                    .setDataCallback((DataCallback<RespStaffStatementDesc>) desc -> {
                        // A null reply resets the adapter, while the totals keep their previous
                        // text.
                        if (desc == null) {
                            resetAll();
                            return;
                        }
                        // Every reply rewrites the totals, so each page request refreshes them
                        // too.
                        totalMoneyTv.setText(CommonUtil.toPrice(desc.getCommissionTotal()));
                        saleMoneyTv.setText(CommonUtil.toPrice(desc.getSaleCommission()));
                        execMoneyTv.setText(CommonUtil.toPrice(desc.getConstructionCommission()));
                        // The staff list of this reply goes to updateData from
                        // BaseRecyclerAdapter.
                        updateData(desc.getStaffCommissionListResDto());
                    }).execute();
            return true;
        }

        @Override public int getItemLayout() {
            return R.layout.item_staff_statement_item;
        }

        @Override public void onBindViewHolder(RecyclerHolder holder, int position) {
            final RespStaffCommission item = getItem(position);

            UltraImageView staffIconView = (UltraImageView) holder.findView(R.id.staff_icon);
            ImageView rankIconView = (ImageView) holder.findView(R.id.item_rank_icon);
            TextView rankTxtView = (TextView) holder.findView(R.id.item_rank_txt);
            TextView staffNameTv = (TextView) holder.findView(R.id.item_staff_name);
            TextView staffPostTv = (TextView) holder.findView(R.id.item_staff_post);
            TextView staffMoneyTv = (TextView) holder.findView(R.id.item_staff_money);
            TextView staffPartTv = (TextView) holder.findView(R.id.item_staff_part);

            // The avatar is loaded as a circle, and the money is shown with a yuan sign prefix and
            // no further formatting.
            ImageUtil.displayCircleHeader(staffIconView, item.getStaffHeadPortrait());
            staffNameTv.setText(item.getStaffName());
            staffPostTv.setText(item.getPostName());
            staffMoneyTv.setText("￥" + item.getTotalMoney());
            staffPartTv.setText(item.getDepartmentName());

            // top three get a medal icon, the rest a rank number
            if (position == 0) {
                // Rank follows the list position, so it mirrors the order of the reply; each
                // branch sets both views' visibility because holders are reused for other
                // positions.
                rankIconView.setVisibility(View.VISIBLE);
                rankTxtView.setVisibility(View.INVISIBLE);
                rankIconView.setImageResource(R.mipmap.ic_rank_1);
            } else if (position == 1) {
                rankIconView.setVisibility(View.VISIBLE);
                rankTxtView.setVisibility(View.INVISIBLE);
                rankIconView.setImageResource(R.mipmap.ic_rank_2);
            } else if (position == 2) {
                rankIconView.setVisibility(View.VISIBLE);
                rankTxtView.setVisibility(View.INVISIBLE);
                rankIconView.setImageResource(R.mipmap.ic_rank_3);
            } else {
                rankIconView.setVisibility(View.INVISIBLE);
                rankTxtView.setVisibility(View.VISIBLE);
                // The rank text is position plus one, so position 3 shows 4.
                rankTxtView.setText(String.valueOf((position + 1) + ""));
            }
            // Tapping a row opens StaffStatementInfoActivity with the staff id under _staff_id;
            // rows without a staff id ignore the tap.
            holder.itemView.setOnClickListener(v -> {
                if (item.getStaffId() == null) {
                    return;
                }

                NextWriter.with(mActivity)
                        .put("_staff_id", item.getStaffId())
                        .toClass(StaffStatementInfoActivity.class).next();

            });
        }
    }
}
