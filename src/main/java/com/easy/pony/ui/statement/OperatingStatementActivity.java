/*
 * Shows a business overview with a day/month toggle and a date field, and the selected tab plus
 * the date text decide which period is requested. Tab clicks go through updateTab, which restyles
 * both tabs, resets the date text and calls query. Picking a date in the picker for the current
 * tab rewrites the text and also calls query. query turns the text into a time code, saves it with
 * the period type in fields, and sends the request. loadInfo renders the response as six summary
 * cards built by createView, and the first two open detail screens with the saved time code and
 * period type as extras.
 */
package com.easy.pony.ui.statement;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiStatement;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.resp.RespBusinessBaseInfo;
import com.easy.pony.model.resp.RespBusinessCarInfo;
import com.easy.pony.model.resp.RespBusinessCollectInAdvanceInfo;
import com.easy.pony.model.resp.RespBusinessCustomerInfo;
import com.easy.pony.model.resp.RespBusinessInfo;
import com.easy.pony.model.resp.RespBusinessStockInfo;
import com.easy.pony.model.resp.RespBusinessStoreInfo;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DateUtil;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.view.HwDateYMDPicker;
import com.easy.pony.view.HwDateYMPicker;

import java.util.Date;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zw.android.framework.util.DateUtils;

/**
 * 运营报表
 *
 */
public class OperatingStatementActivity extends BaseWithBackActivity
{
    private TextView bntDay;

    private TextView bntMonth;

    private TextView filterTime;

    private LinearLayout contentLayout;

    /**
     * 0 means the day tab is selected and 1 the month tab. Only updateTab sets it; the date-field
     * click handler and query read it to choose the picker, the parser and the period type.
     */
    private int tabIndex;

    /**
     * Holds today's date in day form; it is only used to seed lastDay and the first date text.
     */
    private String currentDay;

    /**
     * Day text and month text put into the date field whenever a tab is selected. They are
     * assigned only in onCreate, so switching tabs brings back today's day or month and discards
     * any date picked earlier.
     */
    private String lastDay;

    private String lastMonth;

    private HwDateYMPicker dateYMPicker;

    private HwDateYMDPicker dateYMDPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_statement_operating);
        setBaseTitle("经营报表");

        bntDay = (TextView)findViewById(R.id.bnt_day);
        bntMonth = (TextView)findViewById(R.id.bnt_month);
        filterTime = (TextView)findViewById(R.id.bnt_start_time);

        contentLayout = (LinearLayout)findViewById(R.id.content_layout);

        dateYMDPicker = new HwDateYMDPicker(mActivity);
        dateYMPicker = new HwDateYMPicker(mActivity);
        // Both pickers get today and the date 24 months earlier as their range, passed in that
        // argument order.
        Date minDate = new Date();
        Date maxDate = DateUtil.addMonths(minDate, -24);

        dateYMDPicker.setDateRange(minDate, maxDate);
        dateYMPicker.setDateRange(minDate, maxDate);


        // One listener serves both tabs, and any view other than bnt_day counts as the month tab.
        // Clicking the tab that is already selected does nothing, so no repeat query is sent.
        View.OnClickListener listener = v -> {
            if (v.getId() == R.id.bnt_day) {
                if (tabIndex != 0)
                    updateTab(0);
            } else {
                if (tabIndex != 1)
                    updateTab(1);
            }
        };
        bntDay.setOnClickListener(listener);
        bntMonth.setOnClickListener(listener);
        filterTime.setOnClickListener(v -> {




            // The picker that matches the current tab is used, and the isShow check stops it from
            // being opened twice. Its selection callback is set again on every open, just before
            // it is shown.
            if (tabIndex == 0) {
                if (!dateYMDPicker.isShow()) {
                    dateYMDPicker.setOnSelectorDate((y, m, d) -> {
                        filterTime.setText(CommonUtil.toTime(y, m, d));
                        query();
                    });

                    // The picker opens at the code of lastDay, not at the date currently shown in
                    // the field.
                    long timeCode = DateUtil.toTimeCode(lastDay);
                    dateYMDPicker.onShow("选择开始时间", timeCode);
                }
            } else {
                if (!dateYMPicker.isShow()) {
                    dateYMPicker.setOnSelectorDate((y, m) -> {
                        filterTime.setText(CommonUtil.toTime(y, m));
                        query();
                    });
                    // Month mode works the same way: lastMonth is parsed with toTimeCode3, the
                    // month-form parser that query also uses.
                    long timeCode = DateUtil.toTimeCode3(lastMonth);
                    dateYMPicker.onShow("选择开始时间", timeCode);
                }
            }

        });

        // Both defaults come from today's date, the day form as 'yyyy-MM-dd' and the month form as
        // 'yyyy-MM'. They must be set before updateTab(0), which copies lastDay into the date
        // field and queries with it.
        lastDay = currentDay = DateUtils.toDateString(new Date(), "yyyy-MM-dd");
        lastMonth = DateUtils.toDateString(new Date(), "yyyy-MM");
        filterTime.setText(currentDay);

        // Selects the day tab for the first time. It is called directly because tabIndex starts at
        // 0, and the click listener would skip that tab.
        updateTab(0);
    }

    /**
     * The selected tab gets the _pre background and white text, and the other tab gets the _nor
     * background and orange 0xFFFF8F2C text.
     */
    private void updateTab(int index) {
        String time;
        if (index == 0) {
            bntDay.setBackgroundResource(R.drawable.bg_tab_left_pre);
            bntDay.setTextColor(0xffffffff);
            bntMonth.setBackgroundResource(R.drawable.bg_tab_right_nor);
            bntMonth.setTextColor(0xFFFF8F2C);
            time = lastDay;
        } else {
            bntMonth.setBackgroundResource(R.drawable.bg_tab_right_pre);
            bntMonth.setTextColor(0xffffffff);
            bntDay.setBackgroundResource(R.drawable.bg_tab_left_nor);
            bntDay.setTextColor(0xFFFF8F2C);
            time = lastMonth;
        }

        // The text must be set before query, because query reads the period from this field.
        filterTime.setText(time);

        // tabIndex must be updated before query, which reads it to pick the parser and the period
        // type.
        this.tabIndex = index;

        query();

    }
    /**
     * Time code and period type of the last query sent. The card click handlers in loadInfo read
     * these fields at click time, so a card opens with the values of the most recent query, even
     * one whose response has not arrived.
     */
    private long timeCode;
    private int dayType;

    private void query() {
        // The displayed text is the only source of the period. Day text is parsed with toTimeCode
        // and month text with toTimeCode3.
        String time = filterTime.getText()
            .toString();
        timeCode =  tabIndex == 0 ? DateUtil.toTimeCode(time) : DateUtil.toTimeCode3(time);
        // Period type sent to the server and passed on to the detail screens: 0 for a day, 1 for a
        // month.
        int dateType = tabIndex == 0 ? 0 : 1;

        this.dayType = dateType;

        // EPSyncListener is attached as the task listener, and loadInfo receives the decoded
        // RespBusinessInfo.
        EPApiStatement.queryBusinessInfo(timeCode, dateType)
            .setTaskListener(EPSyncListener.create(mActivity))
            .setDataCallback((DataCallback<RespBusinessInfo>) this::loadInfo)
            .execute();
    }


    private void loadInfo(RespBusinessInfo info) {

        // Cards from the previous response are removed first, so each query replaces the list
        // instead of adding to it.
        contentLayout.removeAllViews();

        RespBusinessBaseInfo businessInfoResDto = info.getBusinessInfoResDto();
        // Sales card: the total, gross profit and cost are each formatted by big2. The comparison
        // texts are fixed to '环比 -', and the arrow is shown because this card is clickable.
        View create = createView("营业\n报表", "营业总额", CommonUtil.big2(businessInfoResDto.getBusinessSales()),
                "毛利:   ￥"+ CommonUtil.big2(businessInfoResDto.getGrossProfit()), "环比 -",
                "成本:   ￥"+CommonUtil.big2(businessInfoResDto.getCost()), "环比 -", true);
        // Opens the sales detail screen with _time_code as a Long and _day_type as an int, taken
        // from the fields at click time.
        create.setOnClickListener(v -> {
            NextWriter.with(mActivity).put("_time_code", Long.valueOf(timeCode)).put("_day_type", this.dayType)
                    .toClass(OperatingStatementBaseActivity.class).next();

        });
        contentLayout.addView(create);



        RespBusinessCollectInAdvanceInfo collectInAdvanceInfoResDto = info.getCollectInAdvanceInfoResDto();
        View create2 = createView("财务\n报表", "预收款", CommonUtil.big2(collectInAdvanceInfoResDto.getCollectInAdvance()),
                "应收:   ￥"+CommonUtil.big2(collectInAdvanceInfoResDto.getReceivable()), "环比 -",
                "应付:   ￥"+CommonUtil.big2(collectInAdvanceInfoResDto.getCopeWith()), "环比 -", true);

        // Opens OperatingStatementAdvanceActivity, which reads these same two keys in its onCreate
        // to build its title and request.
        create2.setOnClickListener(v -> {

            NextWriter.with(mActivity).put("_time_code", Long.valueOf(timeCode)).put("_day_type", this.dayType)
                    .toClass(OperatingStatementAdvanceActivity.class).next();

        });

        contentLayout.addView(create2);


        RespBusinessCarInfo carInfoResDto = info.getCarInfoResDto();
        // The vehicle card has no click handler and no arrow. Both order counts are cast to int
        // before being appended, which drops any fractional part a floating value would carry.
        View create3 = createView("车辆\n报表", "车辆总数", carInfoResDto.getCarNumber()+"台",
                "进厂台次:   "+(int) carInfoResDto.getOrderNoOk(),
                "环比 -",
                "出厂台次:   "+(int) carInfoResDto.getOrderOk(),
                "环比 -",
                false);
        contentLayout.addView(create3);


        RespBusinessCustomerInfo customerInfoResDto = info.getCustomerInfoResDto();
        // The customer card passes null for both second-row texts, which makes createView hide the
        // cost row and its divider.
        View create4 = createView("客户\n报表", "客户总数", customerInfoResDto.getCustomerNumber()+"名",
                "新增数:   "+customerInfoResDto.getAddCustomer(),
                "环比 -",
                null,
                null,
                false);
        contentLayout.addView(create4);


        RespBusinessStoreInfo storedValueInfoResDto = info.getStoredValueInfoResDto();
        View create5 = createView("储值\n报表", "储值总额", CommonUtil.big2(storedValueInfoResDto.getStoredValueSum()),
                "新增储值:   ￥"+CommonUtil.big2(storedValueInfoResDto.getAddStoredValue()),
                "环比 -",
                "储值消费:   ￥"+CommonUtil.big2(storedValueInfoResDto.getConsumption()),
                "环比 -",
                false);
        contentLayout.addView(create5);

        RespBusinessStockInfo stockPriceInfoResDto = info.getStockPriceInfoResDto();
        View create6 = createView("库存\n报表", "库存总额", CommonUtil.big2(stockPriceInfoResDto.getStockPriceSum()),
                "预警商品数:   "+stockPriceInfoResDto.getWarnNumber(),
                "环比 -",
                "待结货款:   ￥"+CommonUtil.big2(stockPriceInfoResDto.getPaymentMoneySum()),
                "环比 -",
                 false);

        // Only the last card gets explicit layout params: full width, wrapped height and a dp_16
        // bottom margin below the list.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ll.bottomMargin = ResourceUtil.getDimension(R.dimen.dp_16);
        contentLayout.addView(create6, ll);
    }

    /**
     * Builds one summary card. type is the side label, v1 and v2 the headline label and value, v3
     * and v4 the first row and its comparison, v5 and v6 the second row and its comparison, and
     * isHasJT controls the arrow.
     */
    private View createView(String type, String v1, String v2, String v3, String v4, String v5, String v6, boolean isHasJT) {
        // The view is inflated with a null parent, so the root layout params from the XML are not
        // applied. The caller's addView decides the sizing.
        View view = mInflater.inflate(R.layout.view_revenue_layout, null);
        TextView typeTv = (TextView)view.findViewById(R.id.type_name);
        TextView totalLabel = (TextView)view.findViewById(R.id.total_label);
        TextView totalPrice = (TextView)view.findViewById(R.id.total_price);
        TextView grossProfitTv = (TextView)view.findViewById(R.id.gross_profit_tv);
        TextView grossProfitPTv = (TextView)view.findViewById(R.id.gross_profit_p_tv);
        TextView costTv = (TextView)view.findViewById(R.id.cost_tv);
        TextView costPTv = (TextView)view.findViewById(R.id.cost_p_tv);

        typeTv.setText(type);
        totalLabel.setText(v1);
        totalPrice.setText(v2);
        grossProfitTv.setText(v3);
        grossProfitPTv.setText(v4);

        // The row is hidden only when both second-row texts are null. INVISIBLE keeps the space
        // the row takes in the layout.
        if (v5 == null && v6 == null) {
            costTv.setVisibility(View.INVISIBLE);
            costPTv.setVisibility(View.INVISIBLE);
            view.findViewById(R.id.line_1).setVisibility(View.INVISIBLE);
        } else {
            costTv.setText(v5);
            costPTv.setText(v6);
        }

        view.findViewById(R.id.arrow)
            .setVisibility(isHasJT ? View.VISIBLE : View.INVISIBLE);


        return view;
    }
}
