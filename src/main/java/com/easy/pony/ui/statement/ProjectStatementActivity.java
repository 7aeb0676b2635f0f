/*
 * Shows day or month rankings of parts and projects: two tab buttons pick the period kind, a label
 * shows the chosen date, and tapping the label opens a day or a month picker. Every path ends in
 * query, which reads the label text back, turns it into a time code and sends two requests, one
 * per list; each reply rebuilds its own container. lastDay and lastMonth keep the picks of the two
 * tabs apart, and updateTab must run after they are set because it copies one of them into the
 * label before querying.
 */
package com.easy.pony.ui.statement;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiStatement;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.model.resp.RespSalePartOrProjectItem;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DateUtil;
import com.easy.pony.view.HwDateYMDPicker;
import com.easy.pony.view.HwDateYMPicker;

import java.util.Date;
import java.util.List;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zw.android.framework.util.DateUtils;

public class ProjectStatementActivity extends BaseWithBackActivity {
    private TextView bntDay, bntMonth, filterTime;
    /**
     * lastDay holds a yyyy-MM-dd string and lastMonth a yyyy-MM string; they outlive tab switches,
     * so going back to a tab restores its last pick.
     */
    private String currentDay, lastDay, lastMonth;
    private HwDateYMDPicker dateYMDPicker;
    private HwDateYMPicker dateYMPicker;
    private LinearLayout projectLayout, partLayout;
    private long timeCode;
    /**
     * tabIndex is 0 for the day tab and 1 for the month tab; dayType is derived from it in query
     * and sent with both requests.
     */
    private int tabIndex, dayType;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_statement_part);
        setBaseTitle("项目报表");

        bntDay = (TextView) findViewById(R.id.bnt_day);
        bntMonth = (TextView) findViewById(R.id.bnt_month);
        filterTime = (TextView) findViewById(R.id.bnt_start_time);
        projectLayout = (LinearLayout) findViewById(R.id.project_layout);
        partLayout = (LinearLayout) findViewById(R.id.part_layout);

        dateYMDPicker = new HwDateYMDPicker(mActivity);
        dateYMPicker = new HwDateYMPicker(mActivity);
        // Both pickers span the 24 months before today up to today, and setDateRange is called
        // with the later date first.
        Date end = new Date(), start = DateUtil.addMonths(end, -24);
        dateYMDPicker.setDateRange(end, start);
        dateYMPicker.setDateRange(end, start);

        // Any view other than the day button is taken as the month button; tapping the tab already
        // selected does nothing, so no repeat query is sent.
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
                // A picker already on screen is not opened a second time.
                if (dateYMDPicker.isShow()) {
                    return;
                }
                // The selection listener is set anew on each tap; a pick stores the new date for
                // this tab, shows it in the label and queries at once.
                dateYMDPicker.setOnSelectorDate((year, month, day) -> {
                    lastDay = CommonUtil.toTime(year, month, day);
                    filterTime.setText(lastDay);
                    query();
                });
                // The picker opens on the date last chosen for this tab, parsed with the same
                // format query uses for the day tab.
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

        // Both stored strings are filled before updateTab(0), which copies lastDay into the label
        // for query to parse; without them the first query would have no date to read.
        lastDay = currentDay = DateUtils.toDateString(new Date(), "yyyy-MM-dd");
        lastMonth = DateUtils.toDateString(new Date(), "yyyy-MM");
        filterTime.setText(currentDay);

        updateTab(0);
    }

    /**
     * Restyles both tab buttons, puts the chosen tab's stored date into the label, records the tab
     * and queries; the label is set first because query reads it.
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
        // The label text is the only input: the day string goes through toTimeCode and the month
        // string through toTimeCode3, matching the formats kept in lastDay and lastMonth.
        String timeStr = filterTime.getText().toString();
        timeCode = tabIndex == 0 ? DateUtil.toTimeCode(timeStr) : DateUtil.toTimeCode3(timeStr);
        dayType = tabIndex == 0 ? 0 : 1;

        // type 0: parts, type 1: projects
        EPApiStatement.querySaleWellProjectOrPart(timeCode, 0, dayType).setTaskListener(
                EPSyncListener.create(mActivity))
                .setDataCallback((DataCallback<List<RespSalePartOrProjectItem>>) this::loadPart)
                .execute();
        // The two requests run independently and may answer in either order; each callback clears
        // and fills only its own container, so the order does not matter.
        EPApiStatement.querySaleWellProjectOrPart(timeCode, 1, dayType).setTaskListener(
                EPSyncListener.create(mActivity))
                .setDataCallback((DataCallback<List<RespSalePartOrProjectItem>>) this::loadProject)
                .execute();
    }

    private void loadProject(List<RespSalePartOrProjectItem> items) {
        // Clearing first makes every query replace the old rows; a null or empty list leaves the
        // container empty.
        projectLayout.removeAllViews();
        if (CommonUtil.isEmpty(items)) {
            return;
        }
        for (RespSalePartOrProjectItem item : items) {
            // Each row is preceded by a full-width divider 2 pixels high.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
            View line = createLine();
            projectLayout.addView(line, llp);
            // Inflated with a null parent, so the row's root layout attributes are ignored and the
            // container's default params apply.
            View base = mInflater.inflate(R.layout.item_sale_well_part_or_project, null);
            TextView rankTv = (TextView) base.findViewById(R.id.rank_tv);
            TextView nameTv = (TextView) base.findViewById(R.id.name_tv);
            TextView moneyTv = (TextView) base.findViewById(R.id.money_tv);
            TextView countTv = (TextView) base.findViewById(R.id.count_tv);

            rankTv.setText(item.getRanking());
            nameTv.setText(item.getName());
            moneyTv.setText(item.getMoney());
            // The count is turned into a string before setText.
            countTv.setText(String.valueOf(item.getNumber()));
            projectLayout.addView(base);
        }
    }

    private void loadPart(List<RespSalePartOrProjectItem> items) {
        // Same row building as loadProject, fed by the type 0 request and drawn into partLayout.
        partLayout.removeAllViews();
        if (CommonUtil.isEmpty(items)) {
            return;
        }
        for (RespSalePartOrProjectItem item : items) {
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
            View line = createLine();
            partLayout.addView(line, llp);
            View base = mInflater.inflate(R.layout.item_sale_well_part_or_project, null);
            TextView rankTv = (TextView) base.findViewById(R.id.rank_tv);
            TextView nameTv = (TextView) base.findViewById(R.id.name_tv);
            TextView moneyTv = (TextView) base.findViewById(R.id.money_tv);
            TextView countTv = (TextView) base.findViewById(R.id.count_tv);

            rankTv.setText(item.getRanking());
            nameTv.setText(item.getName());
            moneyTv.setText(item.getMoney());
            countTv.setText(String.valueOf(item.getNumber()));
            partLayout.addView(base);
        }
    }
}
