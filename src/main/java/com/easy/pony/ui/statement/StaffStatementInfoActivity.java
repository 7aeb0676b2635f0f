/*
 * Shows one staff member's commission details for a chosen day or month. onCreate reads the staff
 * id, binds the views and two date pickers, then calls updateTab(0). Tab clicks go through
 * updateTab and picker choices update filterTime; both paths end in query(). query derives a time
 * code from the text in filterTime and the active tab, requests the data, and passes a non-null
 * response to loadInfo. loadInfo fills the header fields and rebuilds the per-type groups. The day
 * and month codes are kept separately, so switching tabs restores that tab's last selection into
 * filterTime.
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
import com.easy.pony.model.resp.RespStaffStatementInfo;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DateUtil;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.view.HwDateYMDPicker;
import com.easy.pony.view.HwDateYMPicker;
import com.easy.pony.view.InputInfoLayout;

import java.util.Date;
import java.util.List;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.lib.rxjava.DataCallback;
import org.zw.android.framework.util.DateUtils;

public class StaffStatementInfoActivity extends BaseWithBackActivity {

    private TextView              bntDay;
    private TextView              bntMonth;
    private TextView              filterTime;

    private TextView              totalMoneyTv;
    private TextView              saleMoneyTv;
    private TextView              execMoneyTv;
    private UltraImageView        staffIcon;
    private TextView              staffName;
    private TextView              departName;
    private InputInfoLayout       serviceFreq;
    private LinearLayout          groupLayout;

    private int                   staffId;
    private int                   tabIndex;       // 0按日，1：按月
    private HwDateYMDPicker       dateYMDPicker;
    private HwDateYMPicker        dateYMPicker;
    /**
     * Code last sent to the server; query recomputes it from the filterTime text each time.
     */
    private long                  timeCode;
    /**
     * Last chosen month and day are kept per tab, so the shown text can be restored on a tab
     * switch and each picker reopens at its own last value.
     */
    private long                  timeMonthCode;
    private long                  timeDayCode;
    private String                currentDay;
    /**
     * Request mode sent with the query; it mirrors tabIndex, with 0 for day and 1 for month.
     */
    private int                   dayType;        // 0：按日 1 按月

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_statement_staff_info);
        setBaseTitle("绩效详情");
        staffId = mReader.readInt("_staff_id");
        // Without a positive id no request can be made; returning here leaves the views unbound
        // and sends no query, so the screen stays empty.
        if (staffId <= 0) {
            showToast("参数错误");
            return;
        }
        bntDay = findViewById(R.id.bnt_day);
        bntMonth = findViewById(R.id.bnt_month);
        filterTime = findViewById(R.id.bnt_start_time);
        totalMoneyTv = findViewById(R.id.total_money_tv);
        saleMoneyTv = findViewById(R.id.sale_money_tv);
        execMoneyTv = findViewById(R.id.exec_money_tv);
        staffIcon = findViewById(R.id.staff_icon);
        staffName = findViewById(R.id.staff_name);
        departName = findViewById(R.id.depart_name);
        serviceFreq = findViewById(R.id.service_freq);
        groupLayout = findViewById(R.id.group_layout);

        dateYMDPicker = new HwDateYMDPicker(mActivity);
        dateYMPicker = new HwDateYMPicker(mActivity);

        // Both pickers allow dates from 24 months before now up to now; the range is passed end
        // first, then start.
        Date endDate = new Date();
        Date startDate = DateUtil.addMonths(endDate, -24);
        dateYMDPicker.setDateRange(endDate, startDate);
        dateYMPicker.setDateRange(endDate, startDate);
        // One listener serves both tabs: the day button selects tab 0 and any other view selects
        // tab 1. A click on the already active tab does nothing, which avoids a duplicate request.
        View.OnClickListener onClickListener = v -> {
            if (v.getId() == R.id.bnt_day) {
                if (tabIndex != 0) {
                    updateTab(0);
                }
            } else if (tabIndex != 1) {
                updateTab(1);
            }

        };
        bntDay.setOnClickListener(onClickListener);
        bntMonth.setOnClickListener(onClickListener);

        filterTime.setOnClickListener(v -> {

            // Opens the picker that matches the active tab; the isShow check stops a second open
            // while one is already visible.
            if (tabIndex == 0) {
                if (dateYMDPicker.isShow()) {
                    return;
                }
                // The callback is set again on every open. It stores the chosen day's code, shows
                // the formatted text and queries at once.
                dateYMDPicker.setOnSelectorDate((year, month, day) -> {
                    String tm = CommonUtil.toTime(year, month, day);
                    timeDayCode = DateUtil.toTimeCode(tm);
                    filterTime.setText(tm);
                    query();
                });

                dateYMDPicker.onShow("选择开始时间", timeDayCode);
            } else {
                if (dateYMPicker.isShow()) {
                    return;
                }
                dateYMPicker.setOnSelectorDate((year, month) -> {
                    String tm = CommonUtil.toTime(year, month);
                    // Month text is converted with toTimeCode3, the same conversion query uses for
                    // tab 1, so the stored code and the request agree.
                    timeMonthCode = DateUtil.toTimeCode3(tm);
                    filterTime.setText(tm);
                    query();
                });
                dateYMPicker.onShow("选择开始时间", timeMonthCode);
            }

        });
        // Initial state: the text shows today, the day code is today and the month code is the
        // current month, so the first switch to the month tab shows this month.
        currentDay = DateUtils.toDateString(new Date(), "yyyy-MM-dd");
        filterTime.setText(currentDay);
        timeDayCode = DateUtil.toTimeCode(DateUtils.toDateString(new Date(), "yyyy-MM-dd"));
        timeMonthCode = DateUtil.toTimeCode3(DateUtils.toDateString(new Date(), "yyyy-MM"));
        // tabIndex is still 0 here, so updateTab keeps today's text, styles the tabs and runs the
        // first query.
        updateTab(0);
    }

    private void updateTab(int index) {
        if (index == 0) {
            bntDay.setBackgroundResource(R.drawable.bg_tab_left_pre);
            bntDay.setTextColor(Color.WHITE);
            bntMonth.setBackgroundResource(R.drawable.bg_tab_right_nor);
            bntMonth.setTextColor(Color.parseColor("#FF8F2C"));
            // The text is replaced only when coming from the month tab, using the stored day code
            // formatted as yyyy-MM-dd. The check reads the old tabIndex, so tabIndex must be
            // assigned after this block.
            if (tabIndex == 1) {
                String time = filterTime.getText().toString();
                time = DateUtils.toDateString(new Date(timeDayCode), "yyyy-MM-dd");
                filterTime.setText(time);
            }
        } else {
            bntMonth.setBackgroundResource(R.drawable.bg_tab_right_pre);
            bntMonth.setTextColor(Color.WHITE);
            bntDay.setBackgroundResource(R.drawable.bg_tab_left_nor);
            bntDay.setTextColor(Color.parseColor("#FF8F2C"));
            if (tabIndex == 0) {
                String time = filterTime.getText().toString();
                time = DateUtils.toDateString(new Date(timeMonthCode), "yyyy-MM");
                filterTime.setText(time);
            }
        }
        // Assigned before query so that query reads the new tab when it picks the code conversion
        // and dayType.
        tabIndex = index;
        query();
    }

    private void query() {
        String time = filterTime.getText().toString();
        // The code is derived from the displayed text, so filterTime must hold a yyyy-MM-dd string
        // on tab 0 and a yyyy-MM string on tab 1.
        timeCode = tabIndex == 0 ? DateUtil.toTimeCode(time) : DateUtil.toTimeCode3(time);

        dayType = tabIndex == 0 ? 0 : 1;
        EPApiStatement.queryStaffCommissionInfo(staffId, timeCode, dayType)
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback((DataCallback<RespStaffStatementInfo>) mData -> {
                    // An empty response leaves the previous figures on screen and only shows a
                    // toast.
                    if (mData == null) {
                        showToast("没有查询到数据");
                        return;
                    }
                    loadInfo(mData);
                }).execute();
    }

    private void loadInfo(RespStaffStatementInfo info) {
        ImageUtil.displayCircleHeader(staffIcon, info.getStaffHeadPortrait());
        staffName.setText(info.getStaffName());
        totalMoneyTv.setText(CommonUtil.toPrice(info.getCommissionTotal()));
        saleMoneyTv.setText(CommonUtil.toPrice(info.getSaleCommission()));
        execMoneyTv.setText(CommonUtil.toPrice(info.getConstructionCommission()));
        departName.setText(info.getDepartmentName());
        serviceFreq.setText1(String.valueOf(info.getServiceFrequency()));
        serviceFreq.setText1Color(Color.parseColor("#999999"));

        // Groups are rebuilt from scratch on each load, so a new day or month never appends to the
        // old rows.
        groupLayout.removeAllViews();
        if (CommonUtil.isEmpty(info.getCommissionTypeInfoList())) {
            return;
        }

        for (RespStaffStatementInfo.RespStaffStatementInfoGroup group : info.getCommissionTypeInfoList()) {
            View toastLayout = mInflater.inflate(R.layout.view_group, null);
            TextView groupLabel = toastLayout.findViewById(R.id.group_label);
            LinearLayout subLayout = toastLayout.findViewById(R.id.items_layout);
            String cn = group.getCommissionType();
            groupLabel.setText(cn);
            // The icon is picked by the first keyword that matches, checked in the order card,
            // construction, sale; a type naming none of them gets no icon. For example, a label
            // containing both 卡项 and 销售 gets the card icon.
            if (cn != null) {
                if (cn.indexOf("卡项") >= 0) {
                    groupLabel.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_staff_sta_card, 0, 0, 0);
                } else if (cn.indexOf("施工") >= 0) {
                    groupLabel.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_staff_sta_sg, 0, 0, 0);
                } else if (cn.indexOf("销售") >= 0) {
                    groupLabel.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_staff_sta_tc, 0, 0, 0);
                }
            }

            if (!CommonUtil.isEmpty(group.getCommissionTypeListResDto())) {
                List<RespStaffStatementInfo.RespStaffStatementInfoGroupItem> items = group.getCommissionTypeListResDto();
                for (int i = 0; i < items.size(); i++) {
                    // A 1-pixel, full-width divider goes between items but not before the first,
                    // so 3 items give 2 lines.
                    if (i > 0) {
                        LinearLayout.LayoutParams __params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, 1);
                        subLayout.addView(createLine(), __params);
                    }
                    RespStaffStatementInfo.RespStaffStatementInfoGroupItem item = items.get(i);
                    InputInfoLayout toastInfoLayout = (InputInfoLayout) mInflater.inflate(R.layout.view_group_item, null);
                    toastInfoLayout.setLabel(item.getCommissionContentType());
                    toastInfoLayout.setText1Color(Color.parseColor("#8f999999"));
                    // Each row shows the commission total, then the order count; for example, a
                    // total of 50 and 3 orders shows 提成50, 共3单.
                    toastInfoLayout.setText1("提成" + item.getCommissionTotal() + ", " + "共" + item.getNumber() + "单");
                    subLayout.addView(toastInfoLayout);
                }
            } else {
                // A group with no items still shows its label but hides the empty item area.
                subLayout.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only groups after the first get the dp_8 top gap, decided by counting the children
            // already added, so the first group sits flush.
            params.topMargin = groupLayout.getChildCount() > 0 ? ResourceUtil.getDimension(R.dimen.dp_8) : 0;
            groupLayout.addView(toastLayout, params);
        }
    }
}
