/*
 * Converts one Gregorian date into Chinese calendar values. The constructor does the work: it
 * turns the date into a day number, then walks lunar years and months forward from 1900-01-31
 * using the bit-packed LUNAR_INFO table. It records the lunar year, month and day, the leap flag,
 * and the stem-branch indexes for month and day. The getters only format these fields, except that
 * getTermString, like the month-index step in the constructor, calls termDayNumber to locate solar
 * terms. Dates must fall in the range the table covers.
 */
package com.dratera.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 农历工具：给定公历日期（1900-01-31 至 2100-12-31），求农历年月日、干支、生肖、节气与节日
 */
public class LunarUtil {
	/**
	 * 1900-2100 农历年信息：低 4 位为闰月月份（0 无闰），第 15 至 4 位依次为正月至腊月大小（1 为 30 天），
	 * 第 16 位为闰月大小
	 */
	private static final int[] LUNAR_INFO = {
		0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900
		0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910
		0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920
		0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930
		0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940
		0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950
		0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960
		0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970
		0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980
		0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990
		0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000
		0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010
		0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020
		0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030
		0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040
		0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0, // 2050
		0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060
		0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070
		0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080
		0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090
		0x0d520 };
	/** 24 节气距 1900 年小寒的分钟数 */
	private static final int[] TERM_INFO = { 0, 21208, 42467, 63836, 85337, 107014, 128867, 150921,
		173149, 195551, 218072, 240693, 263343, 285989, 308563, 331033, 353350, 375494, 397447,
		419210, 440795, 462224, 483532, 504758 };
	/** 上面的逼近在子夜前后几分钟内会差一天的节气：年*100+节气序号，应加的天数（对照精确历表） */
	private static final int[] TERM_FIX = { 191722, 1, 192303, -1, 195007, -1, 195123, 1, 201404, 1,
		201612, 1, 204512, 1, 204704, 1, 205105, -1, 208201, 1, 209708, 1 };
	private static final String[] TERMS = { "小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨",
		"立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降",
		"立冬", "小雪", "大雪", "冬至" };
	private static final String GAN = "甲乙丙丁戊己庚辛壬癸";
	private static final String ZHI = "子丑寅卯辰巳午未申酉戌亥";
	private static final String[] MONTH_NAMES = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] DAY_TENS = { "初", "十", "廿" };
	private static final String DAY_UNITS = "一二三四五六七八九十";
	/** 公历节日，MMDD */
	private static final String[] S_FESTIVALS = { "0101元旦", "0214情人节", "0308妇女节", "0312植树节",
		"0401愚人节", "0501劳动节", "0504青年节", "0601儿童节", "0701建党节", "0801建军节", "0910教师节",
		"1001国庆节", "1225圣诞节" };
	/** 农历节日，MMDD（除夕另算） */
	private static final String[] L_FESTIVALS = { "0101春节", "0115元宵节", "0505端午节", "0707七夕",
		"0715中元节", "0815中秋节", "0909重阳节", "1208腊八节", "1223小年" };

	private int year, month, day, dayNo;
	private int lunarYear, lunarMonth, lunarDay, lunarMonthDays;
	private boolean leap;
	/** 干支月、干支日在六十甲子中的序号（模 60 前），0 为甲子 */
	private int cyclicalMonth, cyclicalDay;

	public LunarUtil(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DATE);
		// 1900-01-31 为庚子年正月初一，甲辰日
		dayNo = dayNumber(year, month, day);
		// Days since lunar 1900-01-01; for example 1900-02-01 gives offset 1 and cyclicalDay 41,
		// which is 乙巳.
		int offset = dayNo - dayNumber(1900, 1, 31);
		// 40 is the sexagenary index of 甲辰: 40%10=0 gives 甲 and 40%12=4 gives 辰.
		cyclicalDay = offset + 40;
		int days;
		// Whole lunar years are subtracted until the remainder falls inside lunarYear, leaving
		// offset as days from that year's first day.
		for (lunarYear = 1900; offset >= (days = yearDays(lunarYear)); lunarYear++) {
			offset -= days;
		}
		int leapMonth = LUNAR_INFO[lunarYear - 1900] & 0xf;
		lunarMonth = 1;
		// Months count 1, 2, and so on. After the month equal to leapMonth comes its leap copy,
		// with leap set; leaving the leap month clears leap and moves to the next number.
		// lunarMonthDays ends as the length of the date's own month, which getMonthType and the
		// New Year's Eve test reuse.
		while (offset >= (lunarMonthDays = leap ? leapDays(lunarYear) : monthDays(lunarYear, lunarMonth))) {
			offset -= lunarMonthDays;
			if (!leap && lunarMonth == leapMonth) {
				leap = true;
			} else {
				leap = false;
				lunarMonth++;
			}
		}
		// offset is 0 on the first day of the month, hence the +1.
		lunarDay = offset + 1;
		// 干支月以节（小寒、立春……）为界，节当天即入新月
		cyclicalMonth = (year - 1900) * 12 + month + 11;
		if (dayNo >= termDayNumber(year, (month - 1) * 2)) {
			cyclicalMonth++;
		}
	}

	/** 公历日序号（儒略日数），不受时区影响 */
	private static int dayNumber(int y, int m, int d) {
		// Gregorian day-number formula: a moves January and February to the end of the previous
		// year so that leap days come last. The result is a whole day count with no time or zone
		// involved.
		int a = (14 - m) / 12;
		y = y + 4800 - a;
		m = m + 12 * a - 3;
		return d + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
	}

	private static int yearDays(int y) {
		// 348 is twelve 29-day months. Each set bit from 0x8000 down to 0x10, twelve bits in all,
		// adds one day for a 30-day month, and then the leap month's days are added.
		int sum = 348;
		for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
			if ((LUNAR_INFO[y - 1900] & bit) != 0) {
				sum++;
			}
		}
		return sum + leapDays(y);
	}

	private static int leapDays(int y) {
		if ((LUNAR_INFO[y - 1900] & 0xf) == 0) {
			return 0;
		}
		return (LUNAR_INFO[y - 1900] & 0x10000) != 0 ? 30 : 29;
	}

	private static int monthDays(int y, int m) {
		// Month m reads the bit 0x10000>>m; for example m=1 tests 0x8000 and m=12 tests 0x10, the
		// same bits that yearDays counts.
		return (LUNAR_INFO[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
	}

	/** 某年第 n 个节气（0 为小寒）的北京时间日序号：由 TERM_INFO 起步，按太阳视黄经（简化公式）逐次逼近 */
	private static int termDayNumber(int y, int n) {
		// Starting guess: years since 1900 times a fixed year length in milliseconds, plus
		// TERM_INFO[n] minutes, converted to days and added to a base Julian date.
		double jd = 2415025.5 + (31556925974.7 * (y - 1900) + TERM_INFO[n] * 60000.0) / 86400000;
		for (int i = 0; i < 3; i++) {
			double t = (jd - 2451545) / 36525;
			double m = Math.toRadians(357.52911 + 35999.05029 * t);
			double lon = 280.46646 + 36000.76983 * t + (1.914602 - 0.004817 * t) * Math.sin(m)
					+ 0.019993 * Math.sin(2 * m) - 0.00569 - 0.00478 * Math.sin(Math.toRadians(125.04 - 1934.136 * t));
			// Each pass moves jd by the gap between the target longitude 285+15n degrees and the
			// computed one. The gap is wrapped into -180..180 and turned into days at 365.2422/360
			// days per degree; three passes are run.
			jd += (((285 + 15 * n - lon) % 360 + 540) % 360 - 180) * 365.2422 / 360;
		}
		// Adding 0.5 turns a Julian date into the day number that dayNumber produces, and 8/24
		// shifts the moment to UTC+8 before the floor picks the day.
		int dayNo = (int) Math.floor(jd + 0.5 + 8 / 24.0);
		for (int i = 0; i < TERM_FIX.length; i += 2) {
			// Keys are year*100+n; for example 191722 is term 22 of 1917. A match adds the listed
			// day correction.
			if (TERM_FIX[i] == y * 100 + n) {
				dayNo += TERM_FIX[i + 1];
			}
		}
		return dayNo;
	}

	private static String cyclical(int n) {
		// Normalises any integer, negatives included, into 0..59 before the stem and branch are
		// picked.
		n = ((n % 60) + 60) % 60;
		return "" + GAN.charAt(n % 10) + ZHI.charAt(n % 12);
	}

	/** 干支年，如 甲辰 */
	public String getLunarYearString() {
		// An offset of 0 maps to 甲子, so 1864 counts as a 甲子 year; for example 1900-1864=36 gives
		// 庚子.
		return cyclical(lunarYear - 1864);
	}

	/** 生肖在 Constant.Animals 中的序号 */
	public int getAnimalsIndex() {
		// lunarYear-4 is a multiple of 12 in rat years; for example 1900 gives 0, which is 鼠.
		return (lunarYear - 4) % 12;
	}

	public String getAnimalString() {
		return Constant.Animals[getAnimalsIndex()];
	}

	/** 农历月，如 正、闰二、腊 */
	public String getLunarMonthString() {
		return (leap ? "闰" : "") + MONTH_NAMES[lunarMonth - 1];
	}

	/** 农历月大小：大（30 天）或小（29 天） */
	public String getMonthType() {
		return lunarMonthDays == 30 ? "大" : "小";
	}

	/** 农历日，如 初一、廿三 */
	public String getLunarDayString() {
		// 10 is excluded here so that it becomes 初十 below; 20 and 30 get their own names. Other
		// days, for example 23, give DAY_TENS[2]+DAY_UNITS[2], which is 廿三.
		if (lunarDay % 10 == 0 && lunarDay > 10) {
			return lunarDay == 20 ? "二十" : "三十";
		}
		return DAY_TENS[(lunarDay - 1) / 10] + DAY_UNITS.charAt((lunarDay - 1) % 10);
	}

	/** 干支月，如 丙寅 */
	public String getCyclicaMonth() {
		return cyclical(cyclicalMonth);
	}

	/** 干支日，如 甲辰 */
	public String getCyclicaDay() {
		return cyclical(cyclicalDay);
	}

	/** 当天的节气，没有时为空串 */
	public String getTermString() {
		// A Gregorian month's two terms sit at indexes (month-1)*2 and the one after it, so March
		// checks 惊蛰 and then 春分. Both are recomputed on every call.
		int n = (month - 1) * 2;
		if (dayNo == termDayNumber(year, n)) {
			return TERMS[n];
		}
		if (dayNo == termDayNumber(year, n + 1)) {
			return TERMS[n + 1];
		}
		return "";
	}

	/** 是否公历节日 */
	public boolean isSFestival() {
		return getSFestivalName().length() > 0;
	}

	/** 是否农历节日（闰月不算） */
	public boolean isLFestival() {
		return getLFestivalName().length() > 0;
	}

	/** 公历节日名，没有时为空串 */
	public String getSFestivalName() {
		return find(S_FESTIVALS, month * 100 + day);
	}

	/** 农历节日名（除夕为腊月最后一天），闰月与没有时为空串 */
	public String getLFestivalName() {
		if (leap) {
			return "";
		}
		// The last day of the twelfth month is tested first, so New Year's Eve takes precedence
		// over any L_FESTIVALS entry. Using lunarMonthDays lets that day be the 29th or the 30th.
		return lunarMonth == 12 && lunarDay == lunarMonthDays ? "除夕" : find(L_FESTIVALS, lunarMonth * 100 + lunarDay);
	}

	private static String find(String[] festivals, int mmdd) {
		for (String f : festivals) {
			// The first four characters are MMDD; for example "0815中秋节" matches 815 and returns
			// 中秋节.
			if (Integer.parseInt(f.substring(0, 4)) == mmdd) {
				return f.substring(4);
			}
		}
		return "";
	}
}
