/*
 * Converts between Date, epoch-millisecond Long values and text in a few fixed patterns, and
 * shifts dates by calendar fields. Parsing and formatting go through the framework DateUtils.
 * Calendar arithmetic funnels through the private add method. The static format fields are shared
 * by every caller.
 */
package com.easy.pony.util;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

import org.zw.android.framework.util.DateUtils;
import org.zw.android.framework.util.StringUtils;

public final class DateUtil {
    /**
     * Both patterns are identical, so text from format parses back with toDate2.
     */
    static final String TimeFormat = "yyyy-MM-dd HH:mm";
    static final String TimeFormat2 = "yyyy-MM-dd HH:mm";

    static DecimalFormat df = new DecimalFormat("#0.0");
    /**
     * At least one integer digit and exactly two decimals: 0.5 gives "0.50", 3.456 gives "3.46".
     */
    static DecimalFormat df2 = new DecimalFormat("#0.00");

    public static String format2(double ds) {
        return df2.format(ds);
    }

    public static String currentTime(){
        return format(DateUtils.getCurrtentTimes());
    }

    /**
     * Negative counts are clamped to 0, so the result is never earlier than the current time.
     */
    public static Date afterDays(int day){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.getCurrtentTimes());
        calendar.add(Calendar.DAY_OF_MONTH, Math.max(day, 0));
        return calendar.getTime();
    }

    /**
     * Both dates are first cut to day precision, then only year and month are compared, so the day
     * of month is ignored: the 31st to the 1st of the next month gives 1. When the end falls in an
     * earlier year, the month terms swap so the count stays positive (start in March of the next
     * year, end in January: 12 + 2 - 0 = 14). An earlier end within the same year gives a negative
     * count.
     */
    public static int getMonthsBetween(Date startTime, Date endTime) {
        String start = DateUtils.toDateString(startTime, "yyyy-MM-dd");
        String end = DateUtils.toDateString(endTime, "yyyy-MM-dd");

        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(DateUtils.toDate(start, "yyyy-MM-dd"));
        c2.setTime(DateUtils.toDate(end, "yyyy-MM-dd"));
        int result;
        int year = c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR);

        if (year < 0) {
            result = Math.abs(year) * 12 + c1.get(Calendar.MONTH) - c2.get(Calendar.MONTH);
        } else {
            result = year * 12 + c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH);
        }
        return result;
    }

    public static Date addMonths(Date time, int months){
        return add(time, Calendar.MONTH, months);
    }

    public static Date addDays(Date time, int days){
        return add(time, Calendar.DAY_OF_MONTH, days);
    }

    public static Date addMinutes(Date time, int minutes){
        return add(time, Calendar.MINUTE, minutes);
    }

    public static Date addYear(Date time, int years){
        return add(time, Calendar.YEAR, years);
    }

    /**
     * Calendar.add carries into larger fields and clamps the day, so one month after the 31st
     * lands on the last day of a shorter month.
     */
    private static Date add(Date time, int field, int amount){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    public static String format(Date date) {
          return DateUtils.toDateString(date, TimeFormat);
    }

    public static Date toDate(String date, String format){
        return DateUtils.toDate(date, format);
    }

    public static Date toDate2(String date){
        return DateUtils.toDate(date, TimeFormat2);
    }

    public static String toStandardTime(String time){
        return toStandardTime(time, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Uses the Date(String) constructor, so input must be a form Date.parse accepts. Null gives
     * "", but an unparsable string is caught and gives null.
     */
    public static String toStandardTime(String time, String format){
        if(time == null){
            return "";
        }
        try {
            Date date = new Date(time);
            return DateUtils.toDateString(date, format);
        }catch (Throwable e){
            e.printStackTrace();
            return null;
        }
    }

    public static Long toTimeCode(String log_dt){
        Long date = toTimeCode(log_dt, "yyyy-MM-dd");
        return date == null ? null : date;
    }

    public static Long toTimeCode2(String log_dt){
        Long date = toTimeCode(log_dt, "yyyy-MM-dd HH:mm");
        return date == null ? null : date;
    }

    public static Long toTimeCode3(String log_dt){
        Long date = toTimeCode(log_dt, "yyyy-MM");
        return date == null ? null : date;
    }

    /**
     * Empty input and an unparsed date both give null rather than 0, keeping "missing" apart from
     * the epoch.
     */
    public static Long toTimeCode(String time, String format){
        if(StringUtils.isEmpty(time)){
            return null;
        }
        Date date = DateUtils.toDate(time, format);
        return date != null ? date.getTime() : null;
    }

    /**
     * Drops the time from a "yyyy-MM-dd HH:mm:ss" string, keeping only the date.
     */
    public static String toSampleTime(String log_dt) {
        if(log_dt == null){
            return "";
        }
        Date date = toDate(log_dt, "yyyy-MM-dd HH:mm:ss");
        return DateUtils.toDateString(date, "yyyy-MM-dd");
    }

    public static String toSampleTime2(String log_dt) {
        if(log_dt == null){
            return "";
        }
        Date date = toDate(log_dt, "yyyy-MM-dd HH:mm:ss");
        return DateUtils.toDateString(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * Inverse of toTimeCode for the date-only pattern; null stays null.
     */
    public static String toTimeStr(Long date){
        if(date == null){
            return null;
        }
        return DateUtils.toDateString(new Date(date), "yyyy-MM-dd");
    }

    public static String toTimeStr2(Long date){
        if(date == null){
            return null;
        }
        return DateUtils.toDateString(new Date(date), "yyyy-MM");
    }
}
