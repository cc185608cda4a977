/*
 * Date helpers working on "yyyy-MM-dd" strings with Date and Calendar in the default time zone:
 * day counts between dates, dates offset from today, weekend and month-length checks, timestamp
 * conversions, and a relative "time ago" label. Day counts go from string parsing in
 * getDaysFromA2B to millisecond arithmetic in getPeriod. Offsets from today go through
 * getDateBefore/getDateAfter. Each method builds its own SimpleDateFormat, so no formatter is
 * shared.
 */
package com.welvador.chinacalendar.utils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {

    /**
     * 获取从1970年1月1日到今天的天数差值(绝对值，正数)
     */
    public static int getDaysSince1970ToToday() {
        Date date = new Date();
        SimpleDateFormat ds = new SimpleDateFormat("yyyy-MM-dd");
        String today = ds.format(date);

        // Formatting today to a string and parsing it back drops the time of day, so both ends are
        // midnight.
        return getDaysFromA2B("1970-01-01", today, true);
    }

    /**
     * 获取从1970年1月1日到2049年12月31日的天数差值(绝对值，正数) 29219
     */
    public static int getDaysFrom1970To2049() {
        // 80 years with 20 leap days give 29220 days up to 2050-01-01, one fewer to 2049-12-31.
        return getDaysFromA2B("1970-01-01", "2049-12-31", true);
    }

    /**
     * 获得2个时间参数，相差的天数，true为绝对值，false为有正负值
     */
    public static int getDaysFromA2B(String a, String b, boolean isABS) {
        SimpleDateFormat ds = new SimpleDateFormat("yyyy-MM-dd");
        Date da = null;
        Date db = null;
        try {
            da = ds.parse(a);
            db = ds.parse(b);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return getPeriod(da, db, isABS);
    }

    // 计算天数差值（跨夏令时的一段差一小时，取最近的整天）
    public static int getPeriod(Date date1, Date date2, boolean isABS) {
        // Milliseconds are divided by 86,400,000 as a double and rounded, so a 25-hour DST span
        // (1.04 days) counts as 1. With isABS false the sign is date1 minus date2, so a later
        // first argument gives a positive count.
        int days = (int) Math.round((isABS ? Math.abs(date1.getTime() - date2.getTime()) : date1.getTime()
                - date2.getTime()) / (1000 * 3600 * 24d));
        return days;
    }

    /**
     * 根据今天之后的天数，获取该天的日期
     *
     * @param cha 天数差值
     */
    public static String getYear(int cha) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String afterDate;
        // Negative cha counts back from today: -3 gives three days ago, and 0 gives today.
        if (cha < 0) {
            afterDate = sdf.format(getDateBefore(date, Math.abs(cha)));
        } else {
            afterDate = sdf.format(getDateAfter(date, Math.abs(cha)));
        }
        return afterDate;
    }

    // 获取d的前day天的日期
    public static Date getDateBefore(Date d, int day) {
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        // Calendar is lenient by default, so a day below 1 rolls into the previous month: March 2
        // minus 5 days gives Feb 25, or Feb 26 in a leap year.
        now.set(Calendar.DATE, now.get(Calendar.DATE) - day);
        return now.getTime();
    }

    // 获取d的后day天的日期
    public static Date getDateAfter(Date d, int day) {
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        now.set(Calendar.DATE, now.get(Calendar.DATE) + day);
        return now.getTime();
    }

    /**
     * 根据日期，判断是否是周末，true为周末 ，false为工作日
     *
     * @param dateStr yyyy-MM-dd
     */
    public static boolean isWeekend(String dateStr) {
        boolean isWeekEnd = false;
        try {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date bdate = format.parse(dateStr);
            Calendar cal = Calendar.getInstance();
            cal.setTime(bdate);
            // Only Saturday and Sunday count; a string that fails to parse also yields false.
            if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                // 如果是周末
                isWeekEnd = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isWeekEnd;
    }

    /**
     * @param year  如：2010
     * @param month 如：1
     */
    public static int getDaysByYearMonth(int year, int month) {
        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        a.set(Calendar.MONTH, month - 1);
        // DATE is set to 1 before any get, so a current day such as the 31st cannot push a short
        // month into the next one.
        a.set(Calendar.DATE, 1);
        // roll wraps within the month without changing MONTH, so day 1 minus one becomes the last
        // day: year 2024, month 2 gives 29.
        a.roll(Calendar.DATE, -1);
        int maxDate = a.get(Calendar.DATE);
        return maxDate;
    }

    /**
     * 将日期型字符串转换成时间戳
     *
     * @param date_str 年-月-日  yyyy-MM-dd HH:mm:ss
     */
    public static String date2TimeStamp(String date_str, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // Returns milliseconds since the epoch as text, or an empty string if the pattern or
            // parse fails.
            return String.valueOf(sdf.parse(date_str).getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获得对应语言当前月/天
     */
    public static String getMonthDayNowOnLocate(Locale locale) {
        DateFormat df = new SimpleDateFormat("MMMM dd", locale);
        return df.format(new Date(System.currentTimeMillis()));
    }

    /***
     * 将 时间戳转换成具体时间
     *
     * @param timeStamp - 时间戳
     * @param format    - 需要转换的时间格式， minute-分钟级 ：yyyy-MM-dd HH:mm；hour-小时级 ：yyyy-MM-dd
     *                  HH；day-天级：yyyy-MM-dd；month-月级 ：yyyy-MM；year-年级 ：yyyy
     * @param isSecond  - 是否精确到秒？如果为true，则timeStamp * 1000L
     */
    public static String timestamp2Date(long timeStamp, String format, boolean isSecond) {
        // Example: 60 with isSecond true becomes 60000 ms before formatting.
        long temp = isSecond ? timeStamp * 1000L : timeStamp;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(temp));
    }

    /**
     * 返回当前时间戳
     */
    public static String getTimeStampNow() {
        long time = System.currentTimeMillis();
        return String.valueOf(time);
    }

    /**
     * 传入yyyy-MM-dd HH:mm:ss格式的时间，返回该时间距现在的描述
     */
    public static String distanceTimeWithBeforeTime(String date) {
        // An unparseable date makes date2TimeStamp return "", and Long.parseLong then throws
        // NumberFormatException.
        return distanceTimeWithBeforeTime(Long.parseLong(date2TimeStamp(date,
                "yyyy-MM-dd HH:mm:ss")), false);
    }

    public static String distanceTimeWithBeforeTime(long beTime, boolean isSecond) {
        String distanceStr;
        if (isSecond) {
            beTime = beTime * 1000;
        }
        long nowtime = Long.parseLong(getTimeStampNow());
        // The long division happens before the conversion to double, so distanceTime holds whole
        // seconds.
        double distanceTime = (nowtime - beTime) / 1000;// 秒
        Date beDate = new Date(beTime);
        SimpleDateFormat df = new SimpleDateFormat("dd");
        String nowDay = df.format(new Date());
        String lastDay = df.format(beDate);

        // More than ten minutes in the future shows a placeholder.
        if (distanceTime < -60 * 10) {
            distanceStr = "--/--";
        } else if (distanceTime < 60 * 60 * 24
                && Integer.parseInt(nowDay) == Integer.parseInt(lastDay)) {
            DebugLog.e("----", "-------" + new SimpleDateFormat("yyyy/MM/dd HH:mm").format(beDate));
            // The same-day test compares only the day-of-month numbers. Example: 1500 s gives
            // 25分钟前, and 5400 s gives 1小时前.
            if (distanceTime < 60 * 10) {
                distanceStr = "刚刚";
            } else if (distanceTime < 60 * 60) {
                distanceStr = (int) (distanceTime / 60) + "分钟前";
            } else {
                distanceStr = (int) (distanceTime / 60 / 60) + "小时前";
            }
        } else if (distanceTime < 60 * 60 * 24 * 365) {
            SimpleDateFormat df1 = new SimpleDateFormat("MM/dd");
            distanceStr = df1.format(beDate);// 1年内，只写月日
        } else {
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy/MM/dd");
            distanceStr = df1.format(beDate);// 超过1年，都写上年月日
        }
        return distanceStr;
    }

}
