/*
 * Four wheel views let the user pick a year, a month-day entry, an hour and a minute, all within
 * the range between minDate and maxDate. The year wheel lists every year of that range. Picking a
 * year rebuilds the month-day wheel, whose entries show month, day and weekday, or the 今天 label
 * for today's date. Any wheel selection runs callback, which reads all four selections and passes
 * them as formatted strings to OnSelectorDate. setDateRange replaces the range and rebuilds the
 * year and month-day wheels through buildData.
 */
package com.easy.pony.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.easy.pony.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.zalvoria.util.NsUtils;
import org.zalvoria.widget.NsLoopView;
import org.zw.android.framework.util.DateUtils;

/**
 * 选择时间View
 */
public final class HwDatePickerView extends FrameLayout {

    /**
     * Entry of the month-day wheel: name is the label shown through nameString, and value is the
     * date text built in initCalendarOfYear.
     */
    private class DayBean implements NsLoopView.LoopViewData {

        private String value;
        private String name;

        public DayBean(String value, String name) {
            this.value = value;
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String nameString() {
            return name;
        }
    }

    /**
     * Label given to the entry for today's date; callback looks for it so it can substitute the
     * real month and day.
     */
    public static final String CurrentDay = "今天";
    /**
     * getWeek indexes this with Calendar.DAY_OF_WEEK minus one, so index 0 is reached for a Sunday
     * date.
     */
    public static final String[] Week = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /**
     * Selected indices in yearList and calendarList, updated by the year and month-day wheel
     * listeners.
     */
    private int yearPos = 0;
    private int dayPos = 0;

    public NsLoopView yearLoopView;             // 年
    public NsLoopView calendarLoopView;         // 月日
    public NsLoopView dayHourLoopView;          // 时
    public NsLoopView dayMinuteLoopView;        // 分

    private View centerLayout;

    private Date minDate;
    private Date maxDate;

    private final List<DayBean> calendarList = new ArrayList<>();
    private final List<String> yearList = new ArrayList<>();
    private final List<String> hourList = new ArrayList<>();
    private final List<String> minuteList = new ArrayList<>();

    private OnSelectorDate mCallback;
    /**
     * Captured at construction and never moved. It supplies today's date for the 今天 label and the
     * initial hour and minute. Every date helper clones it, so they all share its time zone and
     * locale.
     */
    private Calendar mCurrentTime = Calendar.getInstance();

    public HwDatePickerView(Context context) {
        this(context, null);
    }

    public HwDatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View root = LayoutInflater.from(context).inflate(R.layout.hw_lib_date_picker_layout_2, null);

        addView(root);

        yearLoopView = findViewById(R.id.picker_year);
        calendarLoopView = findViewById(R.id.picker_calendar);
        dayHourLoopView = findViewById(R.id.picker_hour);
        dayMinuteLoopView = findViewById(R.id.picker_minute);
        centerLayout = findViewById(R.id.center_rect_layout);

        yearLoopView.enableDrawline(false);
        calendarLoopView.enableDrawline(false);
        dayHourLoopView.enableDrawline(false);
        dayMinuteLoopView.enableDrawline(false);

        // The default range runs from a fixed early date to the moment of construction, until
        // setDateRange narrows it.
        minDate = DateUtils.toDate("1900-01-01");
        maxDate = Calendar.getInstance().getTime();

        yearLoopView.setLoopListener(new NsLoopView.LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {

                yearPos = item;
                // Changing the year rebuilds the month-day wheel for that year, which restarts at
                // its first entry.
                initCalendarOfYear(yearList.get(yearPos));
                callback();
            }
        });


        calendarLoopView.setLoopListener(new NsLoopView.LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                dayPos = item;
                initHourPickerView(calendarList.get(dayPos));
                callback();
            }
        });

        NsLoopView.LoopScrollListener scrollListener = new NsLoopView.LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {

                callback();
            }
        };

        dayHourLoopView.setLoopListener(scrollListener);
        dayMinuteLoopView.setLoopListener(scrollListener);

        // buildData fills the year and month-day wheels before the hour and minute lists exist; no
        // callback fires here, because none can be registered yet.
        buildData();

        for (int i = 0; i < 24; i++) {
            hourList.add(format2LenStr(i));
        }

        // Starts the hour wheel at the current hour, e.g. hour 9 becomes "09" at index 9; the
        // minute wheel below is set up the same way.
        int hourPos = hourList.indexOf(format2LenStr(mCurrentTime.get(Calendar.HOUR_OF_DAY)));

        dayHourLoopView.setInitPosition(hourPos < 0 ? 0 : hourPos);
        dayHourLoopView.loadDataString((ArrayList<String>) hourList);

        for (int i = 0; i < 60; i++) {
            minuteList.add(format2LenStr(i));
        }

        int min = minuteList.indexOf(format2LenStr(mCurrentTime.get(Calendar.MINUTE)));

        dayMinuteLoopView.setInitPosition(min < 0 ? 0 : min);
        dayMinuteLoopView.loadDataString((ArrayList<String>) minuteList);
    }

    public void enableCenterView(boolean enable) {
        centerLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public String getCurrentTime() {


        // Built from the construction-time calendar in the form year年MM月dd日 HH:mm, with month,
        // day, hour and minute padded to two digits.
        return mCurrentTime.get(Calendar.YEAR) + "年" + format2LenStr(getMonth(mCurrentTime.getTime())) + "月" + format2LenStr(getDay(mCurrentTime.getTime())) + "日 " +
                format2LenStr(mCurrentTime.get(Calendar.HOUR_OF_DAY)) + ":" + format2LenStr(mCurrentTime.get(Calendar.MINUTE));
    }

    public String getMinTime() {
        Calendar calendar = (Calendar) mCurrentTime.clone();

        calendar.setTime(minDate);

        // The date part comes from minDate, but the hour and minute come from mCurrentTime.
        return calendar.get(Calendar.YEAR) + "年" + format2LenStr(getMonth(calendar.getTime())) + "月" + format2LenStr(getDay(calendar.getTime())) + "日 " +
                format2LenStr(mCurrentTime.get(Calendar.HOUR_OF_DAY)) + ":" + format2LenStr(mCurrentTime.get(Calendar.MINUTE));
    }

    /**
     * 回调
     */
    private void callback() {
        if (mCallback != null) {
            // Nothing is reported while the month-day wheel has no selection.
            if (calendarLoopView.getSelectedObject() == null) {
                return;
            }

            String y = yearLoopView.getSelectedString();
            String m = ((DayBean) calendarLoopView.getSelectedObject()).getName();

            // The today entry's label holds no digits, so the month and day are rebuilt from
            // mCurrentTime in the same MM月dd日 form.
            if (m.indexOf(CurrentDay) >= 0) {
                m = format2LenStr(getMonth(mCurrentTime.getTime())) + "月" + format2LenStr(getDay(mCurrentTime.getTime())) + "日";
            } else if (m.length() > 0) {
                // Keeps the MM月dd日 part of a label such as "03月07日 周二" and drops the weekday: 2 +
                // 1 + 2 + 1 = 6 characters.
                m = m.substring(0, 6);
            }

            String d = dayHourLoopView.getSelectedString();
            String w = dayMinuteLoopView.getSelectedString();

            // The wheel holds bare year numbers, so the 年 suffix is added here.
            mCallback.onSelector(y + "年", m, d, w);
        }
    }

    /**
     * 构建数据
     */
    private void buildData() {
        initYearPickerViews();
        initCalendarOfYear(yearList.get(yearPos));
    }

    public void setDateRange(Date startDate, Date endDate) {
        // The call is ignored unless startDate is strictly later than endDate. startDate becomes
        // the latest choice and endDate the earliest.
        if (endDate == null || startDate == null || startDate.getTime() - endDate.getTime() <= 0) {
            return;
        }

        maxDate = startDate;
        minDate = endDate;

        buildData();
    }


    /**
     * 设置监听
     *
     * @param callback 回调接口
     */
    public void setOnSelectorDate(OnSelectorDate callback) {
        mCallback = callback;
    }

    /**
     * 获取年
     */
    private int getYear(Date d) {
        // Clones so the shared calendar is never changed, while its time zone and locale still
        // apply.
        Calendar c = (Calendar) mCurrentTime.clone();

        c.setTime(d);

        return c.get(Calendar.YEAR);
    }

    /**
     * 自定义日期获取月份
     */
    private int getMonth(Date d) {
        Calendar c = (Calendar) mCurrentTime.clone();

        c.setTime(d);

        // Calendar.MONTH counts from 0, so one is added to give 1 through 12.
        return c.get(Calendar.MONTH) + 1;
    }

    /**
     * 自定义日期获取日
     */
    private int getDay(Date d) {
        Calendar c = (Calendar) mCurrentTime.clone();

        c.setTime(d);

        return c.get(Calendar.DATE);
    }

    /**
     * 获取默认年份
     */
    private void initYearPickerViews() {
        yearList.clear();

        int endYear = getYear(maxDate);
        int startYear = getYear(minDate);
        int subYear = endYear - startYear;

        // Lists startYear through endYear inclusive; e.g. a span where subYear is 2 yields three
        // entries.
        for (int i = 0; i <= subYear; i++) {
            yearList.add(format2LenStr(startYear + i));
        }

        // Preselects the last year when the range ends in the current year, otherwise the first;
        // e.g. three years ending this year start at index 2.
        yearPos = (endYear == mCurrentTime.get(Calendar.YEAR)) ? yearList.size() - 1 : 0;

        yearLoopView.setInitPosition(yearPos);
        yearLoopView.loadDataString((ArrayList<String>) yearList);
    }

    /**
     * 根据年份获取月份的
     *
     * @param year 年
     */
    private void initCalendarOfYear(String year) {
        calendarList.clear();

        int y = NsUtils.toInt(year);

        int endYear = getYear(maxDate);
        int startYear = getYear(minDate);
        int startMouth = getMonth(minDate);
        int endMouth = getMonth(maxDate);

        String curYear = format2LenStr(mCurrentTime.get(Calendar.YEAR));
        String curMouth = format2LenStr(mCurrentTime.get(Calendar.MONTH) + 1);
        String curDay = format2LenStr(mCurrentTime.get(Calendar.DATE));
        int min;
        int max;

        // min is the zero-based first month and max the exclusive last one. A one-year range keeps
        // both ends, the start year runs to December, the end year starts at January, and years in
        // between get all twelve months.
        if (endYear == startYear) {
            min = startMouth - 1;
            max = endMouth;
        } else if (y == startYear) {
            min = startMouth - 1;
            max = 12;
        } else if (y == endYear) {
            min = 0;
            max = endMouth;
        } else {
            min = 0;
            max = 12;
        }

        // e.g. min 2 and max 5 produce months 03, 04 and 05, each expanded into its days by
        // initDayPickerView.
        for (int i = min; i < max; i++) {
            String month = format2LenStr(i + 1);

            List<String> calendars = initDayPickerView(year, month);

            for (String day : calendars) {
                int d = NsUtils.toInt(day);
                // 前一天的星期下标正好对应 Week 数组(周一开头)
                String dateDay = year + "-" + month + "-" + (d - 1);

                // dateDay carries the unpadded previous day number, e.g. day "10" gives
                // year-month-9, and its weekday is used as the label for this day.
                String week = getWeek(DateUtils.toDate(dateDay, "yyyy-MM-dd"));

                // Compares padded strings, so the entry for today gets the 今天 label instead of
                // month and day.
                if (year.equals(curYear) && month.equals(curMouth) && day.equals(curDay)) {
                    calendarList.add(new DayBean(dateDay, CurrentDay + " " + week));
                } else {
                    calendarList.add(new DayBean(dateDay, month + "月" + day + "日" + " " + week));
                }
            }
        }

        // The rebuilt wheel always starts at its first entry.
        calendarLoopView.setInitPosition(0);
        calendarLoopView.loadDataObjects((List) calendarList);
    }

    /**
     * 初始化日期(针对月份设置天数)
     *
     * @param year 年
     * @param mon  月
     */
    private List<String> initDayPickerView(String year, String mon) {
        List<String> mList = new ArrayList<>();

        int y = NsUtils.toInt(year);
        int m = NsUtils.toInt(mon);
        int d;
        int max;

        int endYear = getYear(maxDate);
        int startYear = getYear(minDate);
        int startMouth = getMonth(minDate);
        int endMouth = getMonth(maxDate);
        int endDay = getDay(maxDate);
        // Made zero-based to match the loop below, so the first day listed is minDate's own day.
        int startDay = getDay(minDate) - 1;

        Calendar cal = (Calendar) mCurrentTime.clone();
        // Setting the day to 1 keeps the month from rolling over when the current day is past the
        // target month's length, e.g. the 31st against a 30-day month.
        cal.set(Calendar.DATE, 1);

        cal.set(Calendar.YEAR, y);
        cal.set(Calendar.MONTH, m - 1);

        int dayMax = cal.getActualMaximum(Calendar.DATE);

        // Trims the start month to begin at minDate's day and the end month to stop at maxDate's
        // day. When both ends fall in the same month, the list runs from minDate's day to
        // maxDate's day inclusive.
        if (endYear == startYear) {
            if (m == startMouth) {
                if (startMouth == endMouth) {
                    d = startDay;
                    max = endDay;
                } else {
                    d = startDay;
                    max = dayMax;
                }
            } else if (m == endMouth) {
                d = 0;
                max = endDay;
            } else {
                d = 0;
                max = dayMax;
            }
        } else if (y == startYear) {
            if (m == startMouth) {
                d = startDay;
                max = dayMax;
            } else {
                d = 0;
                max = dayMax;
            }
        } else if (y == endYear) {
            if (m == endMouth) {
                d = 0;
                max = endDay;
            } else {
                d = 0;
                max = dayMax;
            }
        } else {
            d = 0;
            max = dayMax;
        }

        // Adds one so the zero-based bounds print as day numbers; e.g. d 14 and max 30 give 15
        // through 30.
        for (int i = d; i < max; i++) {
            mList.add(format2LenStr(i + 1));
        }

        return mList;
    }

    /**
     * 格式化数据
     */
    public static String format2LenStr(int number) {
        // Pads single digits, e.g. 7 gives "07", while 12 stays "12".
        return (number < 10) ? "0" + number : String.valueOf(number);
    }

    /**
     * 根据日期获取星期
     */
    private String getWeek(Date d) {
        Calendar c = (Calendar) mCurrentTime.clone();

        c.setTime(d);

        int week = c.get(Calendar.DAY_OF_WEEK);

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Sunday maps to Week[0] and a
        // Saturday to Week[6].
        return Week[week - 1];
    }

    /**
     * 小时选择初始化(未实现)
     *
     * @param bean 天
     */
    private List<String> initHourPickerView(DayBean bean) {
        return null;
    }

    /**
     * year ends in 年, mouth is MM月dd日, and h and m are the two-digit hour and minute strings.
     */
    public interface OnSelectorDate {
        // 选择后回调
        void onSelector(String year, String mouth, String h, String m);
    }
}
