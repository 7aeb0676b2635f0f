/*
 * Static helpers for blank and format checks, number parsing with a -1 fallback, date arithmetic,
 * relative-time and age text, parsing and formatting of Chinese price ranges, URL encoding and
 * trimming, and small Android actions. The methods are independent of each other, except that
 * parserPrice uses isEmpty and toInt, and extractUrlRes uses isUrl.
 */
package org.zalvoria.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zw.android.framework.util.DateUtils;
import org.zw.android.framework.util.NumberUtils;
import org.zw.android.framework.util.StringUtils;

public final class NsUtils {

    /**
     * A null string, an empty string or a string made only of whitespace counts as empty.
     */
    public static boolean isEmpty(String str) {
        if (str == null || "".equals(str.trim()))
            return true;
        int u = str.length();
        for (int i = 0; i < u; i++) {
            char c = str.charAt(i);
            if (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * A null date means the current time. A negative count is clamped to 0, so the result is never
     * earlier than the input. Calendar clamps the day, so Jan 31 plus 1 month gives the last day
     * of February.
     */
    public static Date dateAddMonth(Date date, int m) {
        if (date == null) {
            date = DateUtils.getCurrtentTimes();
        }
        if (m <= 0) {
            m = 0;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.MONTH, m);
        return c.getTime();
    }

    /**
     * Same null and clamping rules as dateAddMonth; Calendar carries overflow, so Jan 31 plus 1
     * day gives Feb 1.
     */
    public static Date dateAddDay(Date date, int day) {
        if (date == null) {
            date = DateUtils.getCurrtentTimes();
        }
        if (day <= 0) {
            day = 0;
        }

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, day);
        return c.getTime();
    }

    public static <T> boolean isEmpty(List<T> lst) {
        if (lst == null || lst.isEmpty()) {
            return true;
        }
        return false;
    }

    public static boolean isUrl(String url) {
        if (url == null) {
            return false;
        }

        // Case-sensitive match anywhere in the string, not just at the start.
        if (url.indexOf("http://") > -1 || url.indexOf("https://") > -1) {
            return true;
        }
        return false;
    }

    public static boolean isNumber(String e) {
        if (e == null) {
            return false;
        }
        // Only ASCII digits with no sign or separator; an empty string fails because of the +.
        return e.matches("[0-9]+");
    }

    public static boolean isFloat(String e) {
        if (e == null) {
            return false;
        }
        // "3" and "3.5" match; ".5", "3." and "-3" do not.
        return e.matches("^\\d+(\\.\\d+)?$");
    }

    public static String urlDecoder(String encodeStr) {
        if (encodeStr == null) {
            return "";
        }
        try {
            // If decoding fails, the input is returned unchanged; null gives "".
            encodeStr = URLDecoder.decode(encodeStr, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeStr;
    }

    public static String urlEncode(String sourceStr) {
        if (sourceStr == null) {
            return "";
        }
        try {
            sourceStr = URLEncoder.encode(sourceStr, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sourceStr;
    }

    /**
     * Returns -1 when parsing throws, so an input of "-1" cannot be told apart from a failure.
     */
    public static int toInt(String e) {
        int result = -1;
        try {
            result = NumberUtils.toInt(e);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    public static long toLong(String e) {
        long result = -1;
        try {
            result = NumberUtils.toLong(e);
        } catch (Exception e1) {
        }
        return result;
    }

    public static double toDouble(String e) {
        double result = -1;
        try {
            result = NumberUtils.toDouble(e);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    /**
     * Whole-year difference only, with month and day ignored: someone born in December 1990 is
     * "30" in January 2020. A non-positive timestamp gives "".
     */
    public static String calculateAge(long birthday) {
        String age = "";
        if (birthday > 0) {
            Calendar ca = Calendar.getInstance();
            ca.setTime(new Date(birthday));
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            age = (year - ca.get(Calendar.YEAR)) + "";
        }
        return age;
    }

    public static String calculateTime(long ls) {
        String age = "";
        if (ls > 0) {
            Calendar ca = Calendar.getInstance();
            ca.setTime(new Date(ls));
            DateUtils.toDateString(ca.getTime(), "yyyy-MM-dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            // Milliseconds elapsed from ls until now.
            long year = cal.getTimeInMillis() - ca.getTimeInMillis();
            long y = 24 * 60 * 60 * 1000;
            // Whole days elapsed. 1 gives yesterday, 2 gives the day before, and more gives "N
            // days ago". Under one day the text is hours and minutes, e.g. 5400000 ms gives 1 hour
            // 30 minutes.
            long g = year / y;
            if (g == 1) {
                age = "昨天";
            } else if (g == 2) {
                age = "前天";
            } else if (g > 2) {
                age = g + "天前";
            } else {
                g = year / (60 * 60 * 1000);
                int f = (int) (year % (60 * 60 * 1000));
                age = g + "小时" + f / (60 * 1000) + "分钟";
            }
        }
        return age;
    }


    /**
     * "100以上" gives [100, max], "200以下" gives [0, 200], "100-200" gives [100, 200], and any other
     * text gives [0, max]. Blank input gives [0, 0]. A marker must come after position 0, so "-5"
     * falls through to [0, max]. A non-numeric part becomes -1 through toInt.
     */
    public static int[] parserPrice(String s, int max) {
        int[] tmp = new int[2];
        if (!isEmpty(s)) {
            int more = s.indexOf("以上");
            int under = s.indexOf("以下");
            int le = s.indexOf("-");
            if (more > 0) {
                tmp[0] = (toInt(s.substring(0, more)));
                tmp[1] = max;
            } else if (under > 0) {
                tmp[0] = 0;
                tmp[1] = toInt(s.substring(0, under));
            } else if (le > 0) {
                tmp[0] = toInt(s.substring(0, le));
                tmp[1] = toInt(s.substring(le + 1, s.length()));
            } else {
                tmp[0] = 0;
                tmp[1] = max;
            }
        }
        return tmp;
    }

    /**
     * big is the cap at which a range becomes open-ended. With big 1000: (100, 500) gives
     * "100-500元", (100, 1000) gives "100元以上", (0, 300) gives "300元以下", and (0, 0) gives "不限".
     */
    public static String toPriceString(int smin, int smax, int big) {
        String priceTxt = "";
        if (smin > 0 && smax > 0) {
            if (smax < big) {
                priceTxt = smin + "-" + smax + "元";
            } else {
                priceTxt = smin + "元以上";
            }
        } else if (smin > 0 && smax <= 0) {
            priceTxt = smin + "元以上";
        } else if (smax > 0 && smin <= 0 && smax < big) {
            priceTxt = smax + "元以下";
        } else {
            priceTxt = "不限";
        }
        return priceTxt;
    }

    /**
     * No currency unit and no unlimited case: (0, 0) gives "0-0".
     */
    public static String formatPrice(int min, int max) {
        String priceTxt = "";
        if (min > 0 && max <= 0) {
            priceTxt = min + "以上";
        } else if (min <= 0 && max > 0) {
            priceTxt = max + "以下";
        } else {
            priceTxt = min + "-" + max;
        }
        return priceTxt;
    }

    public static boolean isCollectionEmpty(Collection<?> c) {
        if (c == null || c.isEmpty()) {
            return true;
        }
        return false;
    }

    public static String[] toStringArray(Collection<String> c) {
        if (c == null || c.isEmpty()) {
            // Returns null rather than a zero-length array, so callers must null-check.
            return null;
        }
        String des[] = new String[c.size()];
        c.toArray(des);
        return des;
    }

    public static String extractUrlRes(String url) {
        if (url == null) {
            return null;
        }
        if (isUrl(url)) {
            int index = url.indexOf("/upload");
            if (index > 0) {
                return url.substring(index, url.length());
            }
        }
        return url;
    }

    public static void waitTime(long time) {
        try {
            Thread.sleep(time);
        } catch (Exception e) {
            if (e instanceof InterruptedException) {
                // Restores the interrupt flag that the catch cleared, so callers can still see the
                // interruption.
                Thread.currentThread().interrupt();
            }
            e.printStackTrace();
        }
    }

    public static Map<String, String> arrayToMap(String... datas) {
        Map<String, String> rs = new HashMap<String, String>();
        // Reads the arguments as key, value pairs. A null or odd-length input gives an empty map,
        // and a repeated key keeps its last value.
        if (datas != null && (datas.length % 2 == 0)) {
            for (int i = 0; i < datas.length; ) {
                rs.put(datas[i], datas[i + 1]);
                i = i + 2;
            }
        }
        return rs;
    }

    public static void callPhone(Context self, String num) {
        if (!StringUtils.isEmpty(num) && StringUtils.isPhone(num)) {
            // ACTION_DIAL only opens the dialer with the number filled in; it does not place the
            // call.
            Intent in = new Intent(
                    Intent.ACTION_DIAL,
                    Uri.parse("tel:" + num));
            // NEW_TASK lets a non-Activity Context start the dialer.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            self.startActivity(in);
        }
    }

    public static String nullString(String str) {
        return str == null ? "" : str;
    }

}
