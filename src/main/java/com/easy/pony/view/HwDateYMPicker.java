/*
 * A bottom popup that lets the user pick a year and month from two linked scrolling wheels,
 * limited to a date range that defaults to 1960-01-01 up to the moment of construction. buildData
 * fills the year list and then the month list for the selected year, and scrolling the year wheel
 * rebuilds the months so only months inside the range are offered. onShow can preselect a
 * timestamp, and the confirm button reports the selected year and month as integers through
 * OnSelectorYearMonthDate.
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

/** 不带"日"的时间选择控件 */
public final class HwDateYMPicker extends NsBottomPopupView {
    public NsLoopView yearLoopView,monthLoopView;
    private OnSelectorYearMonthDate mCallback;
    private TextView bntLeft;
    private Button bntRight;
    private int curYear;
    /**
     * Full dates bounding the range; the first and last allowed months are read from them.
     */
    private Date minYear,maxYear;
    /**
     * monthPos is kept when the month list is rebuilt for another year and is wrapped to fit the
     * new size.
     */
    private int yearPos = 0,monthPos = 0;
    private final List<String> yearList = new ArrayList<>(),monthList = new ArrayList<>();
    private Calendar mCurrentTime;

    public HwDateYMPicker(Context context) {
        super(context,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mCurrentTime = Calendar.getInstance();
        init(context);
    }

    /**
     * The end date comes first. Null dates, or an end that is not later than the start, are
     * ignored; otherwise both lists are rebuilt.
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

    public void setOnSelectorDate(OnSelectorYearMonthDate mCallback){
        this.mCallback = mCallback;
    }

    private void init(Context context) {
        setContentView(R.layout.hw_lib_date_picker_year_month);
        setCanceledOnTouchOutside(false);
        setBackViewColor(0x88000000);
        setDuration(200);
        yearLoopView = findViewById(R.id.picker_year);
        monthLoopView = findViewById(R.id.picker_month);
        View emptyView = findViewById(R.id.empty_view);
        bntRight = findViewById(R.id.bnt_right);
        bntLeft = findViewById(R.id.bnt_left);

        minYear = DateUtils.toDate("1960-01-01");
        maxYear = Calendar.getInstance().getTime();
        curYear = mCurrentTime.get(Calendar.YEAR);

        // Shared by the blank area and the confirm button; only the confirm button reports the
        // selection, and both dismiss the popup.
        View.OnClickListener onClickListener = (v) ->{
            if (v.getId() == R.id.bnt_right){
                if (mCallback != null){
                    String y = yearLoopView.getSelectedString();
                    String m = monthLoopView.getSelectedString();
                    mCallback.onSelector(NsUtils.toInt(y), NsUtils.toInt(m));
                }
            }
            onDismiss();
        };
        emptyView.setOnClickListener(onClickListener);
        bntRight.setOnClickListener(onClickListener);
        // A new year can change which months are allowed, so the month list is rebuilt at once.
        yearLoopView.setLoopListener(position -> {
            yearPos = position;
            initMonthPickerView(yearList.get(yearPos));
        });

        monthLoopView.setLoopListener(position -> monthPos = position);
        buildData();
    }

    private void buildData(){
        initYearPickerViews();
        initMonthPickerView(yearList.get(yearPos));
    }

    private int getYear(Date date){
        // Copies the shared calendar so mCurrentTime itself stays unchanged.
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
        int count = endYear - startYear;
        for (int i=0;i<=count;i++){
            int y = startYear + i;
            yearList.add(format2LenStr(y));
        }
        int pos = 0;
        // The wheel starts on the last year when the range ends this year, and on the first year
        // otherwise.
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

        // The zero-based month span [a, b) is narrowed only in the first or last year. Between
        // 2019-03 and 2021-08, 2019 offers 03–12 and 2021 offers 01–08.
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
        // Wraps the kept month index: index 11 with only 8 months becomes 3.
        int pos = monthPos %= count;
        monthLoopView.setInitPosition(pos);
        monthLoopView.setCanLoop(count > 4);
        monthLoopView.loadDataString((ArrayList) monthList);
    }

    /**
     * Zero-pads values below 10, so 7 becomes "07", matching the strings that onShow searches for.
     */
    public static String format2LenStr(int num) {
        return (num < 10) ? "0" + num : String.valueOf(num);
    }

    public void onShow(String left) {
        onShow(left, 0);
    }

    /**
     * A time of 0 skips preselection. A month missing from the rebuilt list falls back to the
     * first month.
     */
    public void onShow(String left,long time) {
        if (time != 0){
            Date d = new Date(time);
            String y = format2LenStr(getYear(d));
            String m = format2LenStr(getMonth(d));
            format2LenStr(getDay(d));

            yearPos = yearList.indexOf(y);
            if (yearPos >= 0){
                yearLoopView.setInitPosition(yearPos);
                yearLoopView.loadDataString((ArrayList) yearList);

                initMonthPickerView(yearList.get(yearPos));
                monthPos = Math.max(0, monthList.indexOf(m));
                monthLoopView.setInitPosition(monthPos);
                monthLoopView.loadDataString((ArrayList) monthList);
            }
        }

        bntLeft.setVisibility(View.VISIBLE);
        bntLeft.setText(left);
        super.onShow();
    }

    public interface OnSelectorYearMonthDate {
        void onSelector(int y, int m);
    }
}
