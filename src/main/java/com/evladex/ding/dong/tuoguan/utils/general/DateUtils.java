package com.evladex.ding.dong.tuoguan.utils.general;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Server timestamps are "yyyy-MM-dd HH:mm:ss", days "yyyy-MM-dd".
 */
public class DateUtils {

    private static final String WHOLE = "yyyy-MM-dd HH:mm:ss";
    private static final String MINUTE = "yyyy-MM-dd HH:mm";
    private static final String DAY = "yyyy-MM-dd";

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** Parses "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; null if none fits. */
    private static Date parse(String str) {
        if (str == null) {
            return null;
        }
        String s = str.trim();
        String[] patterns = {WHOLE, MINUTE, DAY};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(s);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    /** "yyyy-MM-dd" */
    public static String getDateString(Date date) {
        return format(date, DAY);
    }

    /** The day part "yyyy-MM-dd" of a date string; the string itself if it cannot be parsed. */
    public static String getDateString(String date) {
        Date d = parse(date);
        return d == null ? date : format(d, DAY);
    }

    /** "yyyy-MM-dd HH:mm:ss" */
    public static String getDateWholeString(Date date) {
        return format(date, WHOLE);
    }

    /** Two-digit month, e.g. "05" */
    public static String getDateMonthString(Date date) {
        return format(date, "MM");
    }

    /** Four-digit year, e.g. "2024" */
    public static String getDateYearString(Date date) {
        return format(date, "yyyy");
    }

    /** A timestamp shown as "MM-dd HH:mm"; the string itself if it cannot be parsed. */
    public static String getMiddleTime(String date) {
        Date d = parse(date);
        return d == null ? date : format(d, "MM-dd HH:mm");
    }

    /** Accepts "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; null if none fits. */
    public static Date getDate(String date) {
        return parse(date);
    }

    /** Same formats as getDate. */
    public static Date string2Date(String date) {
        return parse(date);
    }

    public static Date getBeforeDay(Date date) {
        return addDays(date, -1);
    }

    public static Date getNextDay(Date date) {
        return addDays(date, 1);
    }

    private static Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTime();
    }
}
