/*
 * Calendar lookup tables. The two sexagenary tables are filled once, in the static block, when the
 * class first loads. Their indexes line up, so xiongji[i] belongs to the day jiaziri[i].
 */
package com.dratera.utils;

/**
 * 日历常量：月份、星期、六十甲子、时辰吉凶、地支与生肖
 */
public class Constant {
	public static final String[] MonthNames_EN = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
		"Aug", "Sep", "Oct", "Nov", "Dec" };
	/** 下标 0 为星期日 */
	public static final String[] dayNames_EN = { "Sunday", "Monday", "Tuesday", "Wednesday",
		"Thursday", "Friday", "Saturday" };
	public static final String[] dayNames = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	/** 地支，子..亥 */
	public static final String[] Dizhi = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };
	/** 生肖，与地支同序 */
	public static final String[] Animals = { "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪" };
	/** 六十甲子日，甲子..癸亥 */
	public static final String[] jiaziri = new String[60];
	/** 六十甲子日各自子时至亥时的吉凶（黄道吉、黑道凶） */
	public static final String[][] xiongji = new String[60][12];

	static {
		String gan = "甲乙丙丁戊己庚辛壬癸";
		// 青龙 明堂 天刑 朱雀 金匮 天德 白虎 玉堂 天牢 玄武 司命 勾陈
		String gods = "吉吉凶凶吉吉凶吉凶凶吉凶";
		for (int i = 0; i < 60; i++) {
			// The stem repeats every 10 and the branch every 12; for example i=0 gives 甲子 and i=10
			// gives 甲戌.
			jiaziri[i] = gan.charAt(i % 10) + Dizhi[i % 12];
			// 青龙所在时辰：子午日申时，丑未日戌时，寅申日子时，卯酉日寅时，辰戌日辰时，巳亥日午时
			int start = (8 + 2 * (i % 6)) % 12;
			for (int h = 0; h < 12; h++) {
				// Days whose branches are 6 apart share a start, hence i%6. The start hour gets
				// gods[0]; for example i=0 has start=8, so hour 0 reads gods[(0-8+12)%12], which
				// is gods[4].
				xiongji[i][h] = String.valueOf(gods.charAt((h - start + 12) % 12));
			}
		}
	}
}
