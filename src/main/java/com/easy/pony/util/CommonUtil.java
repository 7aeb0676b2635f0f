/*
 * Static helpers used across the app. They parse strings to numbers with -1 and 0 fallbacks, join
 * and split comma-separated staff ids and names, and mask phone, bank card and identity numbers.
 * They also map numeric codes to display labels, round money with BigDecimal, and play a short
 * sound. The staff helpers build on each other: split and merges are the base, toStaffIds and
 * toStaffNames feed merges, and toDepartStaffs pairs two split lists back into RespDepartStaff
 * objects, which checkUserId reuses to validate ids. There are no fields, so no state is shared
 * and call order never matters.
 */
package com.easy.pony.util;

import android.media.MediaPlayer;

import com.easy.pony.R;
import com.easy.pony.component.EPApplication;
import com.easy.pony.model.OrderOptionEntity;
import com.easy.pony.model.SelectItemEntity;
import com.easy.pony.model.resp.RespDepartStaff;
import com.google.android.material.tabs.TabLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.zw.android.framework.util.StringUtils;

public class CommonUtil {

    public static boolean isEmpty(Collection list){
        if(list == null || list.isEmpty()){
            return true;
        }
        return false;
    }

    /**
     * Three outcomes: -1 for null or empty input, 0 when parsing throws, otherwise the parsed
     * value. So "" gives -1 and "abc" gives 0, and a real "-1" or "0" reads the same as those
     * fallbacks.
     */
    public static float strToFloat(String money){
        if(StringUtils.isEmpty(money)){
            return -1;
        }
        try{
            return  Float.valueOf(money);
        }catch (Throwable e){
            e.printStackTrace();
            return 0;
        }
    }

    public static double strToDouble(String money){
        if(StringUtils.isEmpty(money)){
            return -1;
        }
        try{
            return  Double.valueOf(money);
        }catch (Throwable e){
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Same fallback scheme. Integer.valueOf rejects surrounding spaces and out-of-range values, so
     * " 4" and "99999999999" both give 0.
     */
    public static int strToInt(String num){
        if(StringUtils.isEmpty(num)){
            return -1;
        }
        try{
            return Integer.valueOf(num);
        }catch (Throwable e){
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Null gives an immutable empty list; otherwise Arrays.asList returns a fixed-size view, so
     * callers cannot add to it. String.split drops trailing empty pieces, so "3,5," gives two
     * entries, while "" gives one empty entry.
     */
    public static List<String> split(String staff){
        if(staff == null){
            return Collections.emptyList();
        }
        String[] ids = staff.split(",");
        return Arrays.asList(ids);
    }

    /**
     * Joins with bare commas, the inverse of split. Null or empty input gives null, not "", and a
     * null element is appended as the text "null".
     */
    public static String merges(List<String> names){
        if(isEmpty(names)){
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for(String name : names){
            if(builder.length() > 0){
                builder.append(",");
            }
            builder.append(name);
        }
        return builder.toString();
    }

    /**
     * Staff with ids 3 and 5 give "3,5". Its order matches toStaffNames for the same list, which
     * is what toDepartStaffs needs when pairing them back.
     */
    public static String toStaffIds(List<RespDepartStaff> names){
        if(isEmpty(names)){
            return null;
        }
        List<String> ids = new ArrayList<>();
        for(RespDepartStaff name : names){
            ids.add(String.valueOf(name.getId()));
        }
        return merges(ids);
    }

    public static String toStaffNames(List<RespDepartStaff> names){
        if(isEmpty(names)){
            return null;
        }
        List<String> staffNames = new ArrayList<>();
        for(RespDepartStaff name : names){
            staffNames.add(name.getName());
        }
        return merges(staffNames);
    }

    /**
     * Pairs the i-th id with the i-th name. Any count mismatch returns an empty list rather than a
     * partial pairing. For example, "3,x" with "A,B" keeps only (3, A), because "x" parses to 0.
     */
    public static List<RespDepartStaff> toDepartStaffs(String id, String name){
        List<String> ids = split(id);
        List<String> names = split(name);
        List<RespDepartStaff> staffList = new ArrayList<>();

        if(ids == null || names == null){
            return staffList;
        }
        if(ids.size() <= 0 || ids.size() != names.size()){
            return staffList;
        }

        for(int i=0; i< ids.size(); i++){
            String staffId = ids.get(i);
            String staffName = names.get(i);

            int sid = strToInt(staffId);
            // Non-positive covers both the -1 result for an empty string and the 0 result for a
            // parse failure.
            if(sid > 0){
                staffList.add(new RespDepartStaff(sid, staffName));
            }
        }

        return staffList;
    }

    public static boolean startsWith(String str, String keyword){
        return (str != null && keyword != null && str.startsWith(keyword));
    }

    /**
     * Only a is trimmed: equals(" ab", "ab") is true but equals("ab", " ab") is false. Either null
     * gives false.
     */
    public static boolean equals(String a, String b){
        return (a != null && b != null && a.trim().equals(b));
    }

    /**
     * Reads arguments as key, value, key, value. An odd count or null array gives null, and a
     * repeated key keeps its last value: map("a","1","b","2") yields {a=1, b=2}.
     */
    public static Map<String, String> map(String... params){
        if(params == null || params.length % 2 != 0){
            return null;
        }
        Map<String, String> map = new HashMap<>();
        // The index advances twice inside the body, which is why the loop header has no increment.
        for(int i = 0; i< params.length;){
            String key = params[i++];
            String value = params[i++];
            map.put(key, value);
        }
        return map;
    }

    public static void playNotify(){
        try {
            MediaPlayer mp = MediaPlayer.create(EPApplication.getInstance(), R.raw.scan_ok);
            // Releasing on completion frees the player once the sound ends, since the caller never
            // holds it. If create returns null, the resulting NullPointerException lands in the
            // catch, so nothing plays and nothing is thrown.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if(mp != null){
                        mp.release();
                    }
                }
            });
            mp.start();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public static List<SelectItemEntity> toSelectItem(List<OrderOptionEntity> entities){
        List<SelectItemEntity> itemEntities = new ArrayList<>();
        for(OrderOptionEntity item : entities){
            itemEntities.add(new SelectItemEntity(item.getLabel(), item.getValue()));
        }
        return itemEntities;
    }

    /**
     * Pads single digits for date text: 5 becomes "05", while 12 stays "12".
     */
    public static String toTwo(int num){
        return (num < 10) ? "0"+ num : String.valueOf(num);
    }

    /**
     * Tab i gets headers[i], so the array needs at least as many entries as the layout has tabs.
     */
    public static void updateTabText(TabLayout tabLayout, String[] headers){
        if(tabLayout == null || headers == null){
            return;
        }

        int count = tabLayout.getTabCount();
        for(int i=0; i< count; i++){
            tabLayout.getTabAt(i).setText(headers[i]);
        }
    }

    public static String uuid(){
        return UUID.randomUUID().toString().replaceAll("-","");
    }

    /**
     * Month and day are zero-padded as given, with no 0-based adjustment: month 3, day 5 end in
     * "-03-05".
     */
    public static String toTime(int year, int month, int day){
        return year + "-" + toTwo(month) +"-"+ toTwo(day);
    }

    public static String toTime(int year, int month){
        return year + "-" + toTwo(month);
    }

    /**
     * Plain concatenation, so the number keeps Java's own text form: 10 gives "￥ 10.0", with no
     * rounding to two places.
     */
    public static String toPrice(float price){
        return "￥ " + price;
    }

    public static String toPrice(double price){
        return "￥ " + price;
    }

    public static String toPrice2(double price){
        return "￥ " + price;
    }

    public static String toPriceBy(Float price){
        return price != null ? "￥ " + price : "";
    }

    public static String toPriceBy(Double price){
        return price != null ? "￥ " + price : "";
    }

    /**
     * Zero or negative stock shows the out-of-stock label; otherwise a count such as "x3".
     */
    public static String toStock(int stock){
        return stock <= 0 ? "缺货" : ("x" + stock);
    }

    public static String intToStr(Integer num){
        return num != null ? String.valueOf(num) : null;
    }

    /**
     * Splits the string form at the dot, which stays with the second part: 12.5 gives ["12",
     * ".5"]. Text with no dot gets an empty second part.
     */
    public static String[] splitMoney(double money){
        String[] result = new String[2];
        String str = String.valueOf(money);
        int index = str.indexOf(".");
        if(index >= 0){
            result[0] = str.substring(0, index);
            result[1] = str.substring(index);
        }else {
            result[0] = str;
            result[1] = "";
        }
        return result;
    }

    /**
     * Six to sixteen characters from letters, digits, underscore and the listed symbols. Inside
     * the class ",-." is a range from comma to dot, which admits the hyphen too; spaces never
     * match.
     */
    public static boolean isPassword(String pwd){
        return pwd.matches("^[a-zA-Z0-9_,-.!@#$%^&*(){}+;:~]{6,16}$");
    }

    public static boolean isHttp(String url){
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isValidId(Integer id){
        return id != null && id > 0;
    }

    public static boolean equalStr(String v1, String v2){
        return v1 != null && v2 != null && v1.equals(v2);
    }

    /**
     * Only 11-character input is masked, so "12345678901" becomes "123****8901". Any other length
     * is returned unchanged.
     */
    public static String formatPhone(String phone){
        if(phone != null && phone.length() == 11){
            return phone.substring(0, 3) +"****"+ phone.substring(7);
        }
        return phone;
    }

    /**
     * Each full group of four becomes "****" and only the leftover tail stays readable. 18
     * characters give "**** **** **** **** 78", while a length divisible by four shows no digits.
     */
    public static String formatBankCard(String cardNumber){
        if(cardNumber == null){
            return "";
        }
        int count = cardNumber.length() / 4;
        int num2 = cardNumber.length() % 4;

        StringBuilder builder = new StringBuilder();
        for(int i=0; i< count; i++){
            if(builder.length() > 0){
                builder.append(" ");
            }
            builder.append("****");
        }
        if(num2 > 0){
            builder.append(" ");
            int expNum = 4 * count;
            builder.append(cardNumber.substring(expNum));
        }
        return builder.toString();
    }

    /**
     * Stars all but the last four characters: an 18-character number gives 14 stars, then its last
     * 4.
     */
    public static String formatIdentity(String cardNumber){
        if(cardNumber == null){
            return "";
        }

        int len = cardNumber.length();
        StringBuilder builder = new StringBuilder();

        int expNum = len - 4;
        for(int i=0; i< expNum; i++){
            builder.append("*");
        }
        builder.append(cardNumber.substring(expNum));
        return builder.toString();
    }

    /**
     * Cuts just after the first "bank" word, dropping any branch text after it. Input without that
     * word is returned whole.
     */
    public static String getBankName(String chName){
        if(chName == null){
            return "";
        }
        int idx = chName.indexOf("银行");
        return idx >= 0 ? chName.substring(0, idx+2) : chName;
    }

    /**
     * A negative count reads as expired that many days ago (-3 gives 3 days); zero or more reads
     * as days until expiry.
     */
    public static String hintDay(int day){
        return day < 0? ("已过期" + Math.abs(day) +"天") : (day+"天到期");
    }

    /**
     * Double.toString keeps the short decimal form, and dividing by 1 only applies the scale with
     * half-up rounding: 2.25 gives "2.3".
     */
    public static String big1(double val){
        BigDecimal b1 = new BigDecimal(Double.toString(val));
        BigDecimal b2 = new BigDecimal(Integer.toString(1));
        return b1.divide(b2, 1, BigDecimal.ROUND_HALF_UP).toString();//四舍五入,保留1位小数
    }

    /**
     * Two places: 2.345 gives "2.35", and 3 gives "3.00".
     */
    public static String big2(double val){
        BigDecimal b1 = new BigDecimal(Double.toString(val));
        BigDecimal b2 = new BigDecimal(Integer.toString(1));
        return b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).toString();//四舍五入,保留2位小数
    }

    /**
     * Unlike big1 and big2, this uses the exact binary doubles before rounding. 0.3 minus 0.1 is
     * 0.1999… exactly, which rounds to 0.2.
     */
    public static double subtract(double a, double b){
        BigDecimal bd = new BigDecimal(a).subtract(new BigDecimal(b));
        return bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();//四舍五入,保留2位小数
    }

    /** One id, or the comma-joined ids of toStaffIds, each above 0. */
    public static boolean checkUserId(String id){
        // Splitting the same string twice makes the counts match, and toDepartStaffs keeps only
        // pieces that parse above 0. So "3,0" keeps 1 of 2 pieces and gives false, while "3,5"
        // gives true.
        return !StringUtils.isEmpty(id) && toDepartStaffs(id, id).size() == split(id).size();
    }

    /**
     * Compares int values rather than Integer references, so equal ids outside the boxed cache
     * still match.
     */
    public static boolean equalId(Integer a, Integer b){
        return a != null && b != null && a.intValue() == b.intValue();
    }

    public static String getCardTypeName(int type){
        return type == 1 ? "记账卡" : (type == 2 ? "预付卡" : "未知卡种");
    }

    public static String notNull(String str){
        return str == null ? "" : str;
    }

    public static String orderFrom(int from){
        return from == 0 ? "门店" : (from == 1 ? "微信" : "未知");
    }

    public static String toSpendType(int type) {
        if (type == 0) {
            return "保养";
        } else if (type == 1) {
            return "理赔";
        } else if(type == 2){
            return "洗车";
        }
        return "未知";
    }

    /**
     * Only 1, 2 and 3 have their own labels; every other value, including 0 and negatives, falls
     * to the completed label.
     */
    public static String toStateStr(int state) {
        if (state == 1) {
            return "待施工";
        } else if (state == 2) {
            return "待完工";
        } else if (state == 3) {
            return "待结算";
        }else {
            return "已完成";
        }
    }
}
