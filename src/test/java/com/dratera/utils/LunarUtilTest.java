package com.dratera.utils;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

public class LunarUtilTest {

    private static String lunar(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d, 12, 0);
        LunarUtil l = new LunarUtil(c.getTime());
        return l.getLunarYearString() + l.getAnimalString() + " " + l.getLunarMonthString() + l.getMonthType()
                + l.getLunarDayString() + " " + l.getCyclicaMonth() + " " + l.getCyclicaDay() + " "
                + l.getTermString() + "|" + l.getSFestivalName() + "|" + l.getLFestivalName();
    }

    @Test
    public void leapMonthAndSolarTerms() {
        assertEquals("癸卯兔 二大三十 乙卯 戊寅 春分||", lunar(2023, 3, 21));
        assertEquals("癸卯兔 闰二小初一 乙卯 己卯 ||", lunar(2023, 3, 22));
        // the month ganzhi turns on the day of 立春
        assertEquals("癸卯兔 腊大廿四 乙丑 丁酉 ||", lunar(2024, 2, 3));
        assertEquals("癸卯兔 腊大廿五 丙寅 戊戌 立春||", lunar(2024, 2, 4));
    }

    @Test
    public void newYearEveEndsTheLunarYearNotJanuaryFirst() {
        // (the year turns on 春节: CalendarUtilTest's 2024-02-10)
        assertEquals("癸卯兔 腊大三十 丙寅 癸卯 ||除夕", lunar(2024, 2, 9));
        // a new solar year keeps the lunar year and month; 小寒 turns the month ganzhi
        assertEquals("癸卯兔 冬小十九 甲子 癸亥 ||", lunar(2023, 12, 31));
        assertEquals("癸卯兔 冬小二十 甲子 甲子 |元旦|", lunar(2024, 1, 1));
        assertEquals("甲辰龙 腊小初六 丁丑 甲戌 小寒||", lunar(2025, 1, 5));
    }
}
