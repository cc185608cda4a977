/*
 * Checks CalendarUtil.getCurrentPageData, which returns a day page as a fixed-position list of
 * strings, for a selected day and for the days after and before a date string. In the asserted
 * lists, index 24 holds the full date, 26 the festivals, 12 the twelve 吉/凶 hour marks, 18 the
 * lunar month, 3 the lunar day, and 5 and 6 the month and day ganzhi.
 */
package com.dratera.utils;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class CalendarUtilTest {

    @Test
    public void entriesOfASelectedDay() {
        List<String> list = new CalendarUtil().getCurrentPageData(CalendarUtil.TYPE_SELECTDAY, "2024-02-10");
        // 辰日：青龙在辰时，黄道（吉）为寅辰巳申酉亥
        assertEquals(Arrays.asList("2024年2月", "Feb", "10", "初一日", "甲辰(龙)年农历正月小", "丙寅月", "甲辰日",
                "Saturday", "星期六", "2024", "2", "10", "凶 凶 吉 凶 吉 吉 凶 凶 吉 吉 凶 吉 ", "y", "4", "", "", "春节",
                "正月", "甲辰年", "龙", "丙寅月", "甲辰日", "10", "2024年2月10日", "星期六", "春节"), list);
    }

    @Test
    public void tomorrowAndYesterdayCrossMonthsAndJoinFestivals() {
        CalendarUtil util = new CalendarUtil();
        // Tomorrow from September 30 crosses into October 1, and index 26 joins both festivals
        // with a space.
        List<String> list = util.getCurrentPageData(CalendarUtil.TYPE_TOMORROW, "2020-09-30");
        assertEquals("2020年10月1日 八月十五 乙酉月 丁丑日 n", list.get(24) + " " + list.get(18) + list.get(3).replace("日", "")
                + " " + list.get(5) + " " + list.get(6) + " " + list.get(13));
        assertEquals("国庆节 中秋节", list.get(26));
        // 子日：青龙在申时，黄道（吉）为子丑卯午申酉
        list = util.getCurrentPageData(CalendarUtil.TYPE_YESTERDAY, "2024-01-02");
        assertEquals("2024年1月1日 元旦 吉 吉 凶 吉 凶 凶 吉 凶 吉 吉 凶 凶 ", list.get(24) + " " + list.get(26) + " " + list.get(12));
    }
}
