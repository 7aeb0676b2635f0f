/*
 * A bottom popup that lets the user pick a year, month and day from three linked scrolling wheels,
 * limited to a date range that defaults to 1960-01-01 up to the moment of construction.
 * setDateRange or the constructor calls buildData, which fills the year list, then the month list
 * for the selected year, then the day list for that year and month. Scrolling the year wheel
 * rebuilds months and then days, and scrolling the month wheel rebuilds days, so each lower wheel
 * only offers values inside the range. onShow can preselect a timestamp before the popup appears,
 * and the confirm button reports the three selected wheel values as integers through
 * OnSelectorDate.
 */
package com.easy.pony.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.pony.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.zalvoria.util.NsUtils;
import org.zalvoria.widget.NsBottomPopupView;
import org.zalvoria.widget.NsLoopView;
import org.zw.android.framework.util.DateUtils;

/** 带"日"的时间选择控件 */
public final class HwDateYMDPicker extends NsBottomPopupView {
    public NsLoopView yearLoopView,monthLoopView,dayLoopView;
    private OnSelectorDate mCallback;
    private TextView bntLeft;
    private Button bntRight;
    private int curYear;
    /**
     * Full dates bounding the range; despite the names, the month and day limits are also read
     * from these.
     */
    private Date minYear,maxYear;
    /**
     * Indices into the three lists; monthPos and dayPos are kept when their lists are rebuilt and
     * are wrapped to fit the new size.
     */
    private int yearPos = 0,monthPos = 0,dayPos = 0;
    private final List<String> yearList = new ArrayList<>(),monthList = new ArrayList<>(),dayList = new ArrayList<>();
    private Calendar mCurrentTime;

    public HwDateYMDPicker(Context context) {
        super(context,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mCurrentTime = Calendar.getInstance();
        init(context);
    }

    /**
     * The end date comes first. Null dates, or an end that is not later than the start, leave the
     * range unchanged; otherwise all three lists are rebuilt and the year position is reset.
     */
    public void setDateRange(Date end,Date start){
        if (start == null || end == null){
            return;
        }

        long dis = end.getTime() - start.getTime();
        if (dis<=0){
            return;
        }
        maxYear = end;
        minYear = start;
        buildData();
    }

    public void setOnSelectorDate(OnSelectorDate mCallback){
        this.mCallback = mCallback;
    }

    private void init(Context context) {
        setContentView(R.layout.hw_lib_date_picker_layout);
        setCanceledOnTouchOutside(false);
        setBackViewColor(0x88000000);
        setDuration(200);
        yearLoopView = findViewById(R.id.picker_year);
        monthLoopView = findViewById(R.id.picker_month);
        dayLoopView = findViewById(R.id.picker_day);
        View emptyView = findViewById(R.id.empty_view);
        bntRight = findViewById(R.id.bnt_right);
        bntLeft = findViewById(R.id.bnt_left);

        // Default range, used until setDateRange supplies another.
        minYear = DateUtils.toDate("1960-01-01");
        maxYear = Calendar.getInstance().getTime();
        curYear = mCurrentTime.get(Calendar.YEAR);

        // The blank area and the confirm button share this listener; only the confirm button
        // reports a selection, and both dismiss the popup.
        View.OnClickListener onClickListener = (v) ->{
            if (v.getId() == R.id.bnt_right){
                if (mCallback != null){
                    String y = yearLoopView.getSelectedString();
                    String m = monthLoopView.getSelectedString();
                    String d = dayLoopView.getSelectedString();
                    mCallback.onSelector(NsUtils.toInt(y), NsUtils.toInt(m), NsUtils.toInt(d));
                }
            }
            onDismiss();
        };
        emptyView.setOnClickListener(onClickListener);
        bntRight.setOnClickListener(onClickListener);
        // Months must be rebuilt before days, because the day list is looked up with monthPos
        // after initMonthPickerView has wrapped it to the new month count.
        yearLoopView.setLoopListener(position -> {
            yearPos = position;
            initMonthPickerView(yearList.get(yearPos));
            initDayPickerView(yearList.get(yearPos),monthList.get(monthPos));
        });

        monthLoopView.setLoopListener(position -> {
            monthPos = position;
            initDayPickerView(yearList.get(yearPos),monthList.get(monthPos));
        });

        dayLoopView.setLoopListener(position -> dayPos = position);
        buildData();
    }

    private void buildData(){
        initYearPickerViews();
        initMonthPickerView(yearList.get(yearPos));
        initDayPickerView(yearList.get(yearPos),monthList.get(monthPos));
    }

    private int getYear(Date date){
        // Works on a copy so the shared mCurrentTime is not moved, while keeping its time zone and
        // locale.
        Calendar calendar = (Calendar) mCurrentTime.clone();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    private int getMonth(Date date){
        Calendar calendar = (Calendar) mCurrentTime.clone();
        calendar.setTime(date);
        return calendar.get(Calendar.MONTH)+1;
    }

    private int getDay(Date date){
        Calendar calendar = (Calendar) mCurrentTime.clone();
        calendar.setTime(date);
        return calendar.get(Calendar.DATE);
    }

    private void initYearPickerViews() {
        yearList.clear();
        int endYear = getYear(maxYear);
        int startYear = getYear(minYear);
        // For a range from 2019 to 2021, count is 2 and the loop adds three entries, "2019" to
        // "2021".
        int count = endYear - startYear;
        for (int i=0;i<=count;i++){
            int y = startYear + i;
            yearList.add(format2LenStr(y));
        }
        int pos = 0;
        // The wheel starts on the last year when the range ends in the current year, and on the
        // first year otherwise.
        if (endYear == curYear){
            pos = yearList.size()-1;
        }
        yearPos = pos;
        yearLoopView.setInitPosition(pos);
        yearLoopView.loadDataString((ArrayList) yearList);
    }

    private void initMonthPickerView(String y) {
        monthList.clear();
        int year = NsUtils.toInt(y);

        int endYear = getYear(maxYear);
        int startYear = getYear(minYear);

        int endMonth = getMonth(maxYear);
        int startMonth = getMonth(minYear);

        // The zero-based month span [a, b) starts as the whole year and is narrowed at the range
        // ends. For a range from 2019-03-15 to 2021-08-10, 2019 gives 03–12, 2020 gives 01–12 and
        // 2021 gives 01–08.
        int a = 0,b = 12;
        if (endYear == startYear){//同年
            a = startMonth-1;
            b = endMonth;
        }else if (year == startYear){
            a = startMonth-1;
        }else if (year == endYear){
            b = endMonth;
        }
        for (int x=a;x<b;x++){
            monthList.add(format2LenStr(x+1));
        }

        int count = monthList.size();
        // Keeps the earlier month index, wrapped by the new size: index 9 in a list of 8 months
        // becomes 1.
        int pos = monthPos %= count;
        monthLoopView.setInitPosition(pos);
        // Looping is turned on only when there are more than four months.
        monthLoopView.setCanLoop(count > 4);
        monthLoopView.loadDataString((ArrayList) monthList);
    }

    private void initDayPickerView(String y,String m) {
        dayList.clear();
        int year = NsUtils.toInt(y);
        int month = NsUtils.toInt(m);

        int endYear = getYear(maxYear);
        int startYear = getYear(minYear);

        int endMonth = getMonth(maxYear);
        int startMonth = getMonth(minYear);

        int endDay = getDay(maxYear);
        int startDay = getDay(minYear);

        boolean isSameYear = endYear == startYear; //同一年

        // 所选年月的天数
        Calendar calendar = (Calendar) mCurrentTime.clone();
        // The day is set to 1 before the year and month so that a current day such as 31 cannot
        // roll a short month into the next one and change the maximum read below.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // The zero-based day span [a, b) is cut at the start day or end day only in a boundary
        // month. With a range from 2021-03-15 to 2021-08-10, March gives 15–31, August gives 01–10
        // and May gives 01–31.
        int a = 0,b = 0;
        if (isSameYear){//同年
            if (month == startMonth) {//开始月份
                a = startDay-1;
                b = month == endMonth ? endDay : maxDay;
            }else if (month == endMonth){//结束月份
                a = 0;
                b = endDay;
            }else{
                b = maxDay;
            }
        }else{
            if (year == startYear){//开始年份
                if (month == startMonth){//开始月份
                    a = startDay-1;
                    b = maxDay;
                }else{
                    b = maxDay;
                }
            }else if (year == endYear){//结束年份
                if (month == endMonth) {//结束月份
                    b = endDay;
                }else{
                    b = maxDay;
                }
            }else{
                b = maxDay;
            }
        }

        for (int x = a; x<b; x++){
            dayList.add(format2LenStr(x + 1));
        }

        // Same wrapping as for months: day index 30 (the 31st) in a 30-day month becomes 0, which
        // is the 1st.
        int pos = dayPos %= dayList.size();
        dayLoopView.setCanLoop(dayList.size() > 5);
        dayLoopView.setInitPosition(pos);
        dayLoopView.loadDataString((ArrayList) dayList);
    }

    /**
     * Pads single digits so 5 becomes "05". The lists hold these padded strings, and onShow relies
     * on the same form when it looks values up with indexOf.
     */
    public static String format2LenStr(int num) {
        return (num < 10) ? "0" + num : String.valueOf(num);
    }

    public void onShow(String left) {
        onShow(left, 0);
    }

    /**
     * A time of 0 keeps the current selection. If the time's year is outside the list, nothing is
     * preselected. A month or day that is not found keeps the previous month or day position.
     */
    public void onShow(String left,long time) {
        if (time != 0){
            Date d = new Date(time);
            String y = format2LenStr(getYear(d));
            String m = format2LenStr(getMonth(d));
            String dd = format2LenStr(getDay(d));

            int yp = yearList.indexOf(y);
            if (yp >= 0){
                yearPos = yp;
                yearLoopView.setInitPosition(yearPos);
                yearLoopView.loadDataString((ArrayList) yearList);

                initMonthPickerView(yearList.get(yearPos));
                int mp = monthList.indexOf(m);
                if (mp >= 0) monthPos = mp;
                monthLoopView.setInitPosition(monthPos);
                monthLoopView.loadDataString((ArrayList) monthList);

                initDayPickerView(yearList.get(yearPos),monthList.get(monthPos));

                int dp = dayList.indexOf(dd);
                if (dp >= 0) dayPos = dp;
                dayLoopView.setInitPosition(dayPos);
                dayLoopView.loadDataString((ArrayList) dayList);
            }
        }

        // The left control only gets its caption here; this class attaches no click listener to
        // it.
        bntLeft.setVisibility(View.VISIBLE);
        bntLeft.setText(left);
        super.onShow();
    }

    public interface OnSelectorDate {
        void onSelector(int y, int m, int d);
    }
}
