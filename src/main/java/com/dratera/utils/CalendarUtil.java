/*
 * Produces the 27 strings a calendar page shows for one day. getCurrentPageData moves the
 * instance's Calendar according to the flag, passes that date to LunarUtil for lunar, cyclic,
 * festival and solar-term values, and adds a row of Constant.xiongji chosen by getXiongJi from the
 * cyclic day. mCalendar persists across calls on the same instance, so each shift starts from the
 * last date used, and TYPE_TODAY means today only on a fresh instance. getTimeInMillis reports
 * that same held date.
 */
package com.dratera.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日历数据集合工具
 * 
 */
public class CalendarUtil {
	/**指定日期的前一天*/
	public static final int TYPE_YESTERDAY = -1;
	/**当天*/
	public static final int TYPE_TODAY = 0;
	/**指定日期的后一天*/
	public static final int TYPE_TOMORROW = 1;
	/**跳转指定日期*/
	public static final int TYPE_SELECTDAY = 2;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Set to the time of construction and changed in place by each getCurrentPageData call.
	 */
	private Calendar mCalendar = Calendar.getInstance();
	private String isWeekend = "n";
	
	/**
	 * 返回当前日期页面需要的数据集合
	 * @param flags 日期类型（TYPE_YESTERDAY、TYPE_TODAY、TYPE_TOMORROW、TYPE_SELECTDAY）
	 * @param selectday 基准日期，格式yyyy-MM-dd
	 */
    public List<String> getCurrentPageData(int flags, String selectday) {
    	// Always 27 entries in fixed order. Callers read by position (the receiver uses 0, 2, 4,
    	// 5, 6, 9, 10, 11), so the order must not change.
    	List<String> list = new ArrayList<String>();
    	switch (flags) {
		case TYPE_YESTERDAY:
			// If parsing fails, the stack trace is printed and the calendar keeps its previous
			// date, which still gets shifted below.
			try {
				Date dataday = mDateFormat.parse(selectday);
				mCalendar.setTime(dataday);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Calendar is lenient by default, so day 0 rolls back into the previous month, e.g.
			// 2012-03-01 becomes 2012-02-29.
			mCalendar.set(Calendar.DATE, mCalendar.get(Calendar.DATE) - 1);
			break;
		case TYPE_TODAY:
			break;
		case TYPE_TOMORROW:
			try {
				Date dataday = mDateFormat.parse(selectday);
				mCalendar.setTime(dataday);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Rolls forward past the month end, e.g. 2012-02-29 becomes 2012-03-01.
			mCalendar.set(Calendar.DATE, mCalendar.get(Calendar.DATE) + 1);
			break;
		case TYPE_SELECTDAY:
			try {
				Date dataday = mDateFormat.parse(selectday);
				mCalendar.setTime(dataday);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
    	/*
    	 * 获取整理好的日期
    	 */
    	LunarUtil l = new LunarUtil(mCalendar.getTime());
    	/**是否有公历节日*/
    	l.isSFestival();
    	/**是否有农历节日*/
    	l.isLFestival();
    	
    	//公历日期
    	int year = mCalendar.get(Calendar.YEAR);
    	// MONTH is zero-based: it indexes MonthNames_EN directly and gets +1 for display.
    	int month = mCalendar.get(Calendar.MONTH);
    	int date = mCalendar.get(Calendar.DATE);
    	// DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday); minus 1 gives 0-6, so 0 and 6 mean weekend.
    	int week = mCalendar.get(Calendar.DAY_OF_WEEK) - 1;
    	if (week < 0){
    		week = 0;
    	}
    	if (week == 0 || week == 6) {
    		isWeekend = "y";
    	} else {
    		isWeekend = "n";
    	}
    	//年月
    	list.add(year + "年" + (month + 1) + "月");
    	//英文月份
    	list.add(Constant.MonthNames_EN[month]);
    	//日（几号）
    	list.add(String.valueOf(date));
    	//农历日期
    	list.add(l.getLunarDayString() + "日");
    	//农历年
    	list.add(l.getLunarYearString() + "(" + l.getAnimalString() + ")年农历" +
    			l.getLunarMonthString() + "月" + l.getMonthType());
    	//干支月
    	list.add(l.getCyclicaMonth() + "月");
    	//干支日
    	list.add(l.getCyclicaDay() + "日");
    	//星期英文
    	list.add(Constant.dayNames_EN[week]);
    	//星期中文
    	list.add(Constant.dayNames[week]);
    	//年
    	list.add(String.valueOf(year));
    	//月
    	list.add(String.valueOf(month + 1));
    	//天
    	list.add(String.valueOf(date));
    	//吉凶
    	int index = getXiongJi(l.getCyclicaDay());
    	StringBuilder sb = new StringBuilder();
    	// Always reads 12 columns, each followed by a space, so the string ends with a trailing
    	// space.
    	for (int i = 0; i < 12; i++) {
    		sb.append(Constant.xiongji[index][i] + " ");
    	}
    	list.add(sb.toString());
    	//是否是周末（是：y；否：n）
    	list.add(isWeekend);
    	//属相
    	list.add(String.valueOf(l.getAnimalsIndex()));
    	//获取节气
    	list.add(l.getTermString());
    	//获取公历特殊节日
    	list.add(l.getSFestivalName());
    	//获取农历特殊节日
    	list.add(l.getLFestivalName());
    	//分享卡片：农历月、农历年、生肖、干支月、干支日、日、年月日、星期、节日
    	list.add(l.getLunarMonthString() + "月");
    	list.add(l.getLunarYearString() + "年");
    	list.add(l.getAnimalString());
    	list.add(l.getCyclicaMonth() + "月");
    	list.add(l.getCyclicaDay() + "日");
    	list.add(String.valueOf(date));
    	list.add(year + "年" + (month + 1) + "月" + date + "日");
    	list.add(Constant.dayNames[week]);
    	// Empty festival or term names leave extra spaces; trim and the regex collapse them, e.g.
    	// " X " becomes "X".
    	list.add((l.getSFestivalName() + " " + l.getLFestivalName() + " " + l.getTermString()).trim().replaceAll(" +", " "));
    	return list;
    }
    
    /**
     * 根据日干支获取吉凶表的索引，未找到时为0
     * @param ganzhi
     * @return
     */
    private int getXiongJi(String ganzhi) {
    	// Scans the whole table; a later match overwrites an earlier one, and no match leaves row
    	// 0.
    	int index = 0;
    	for (int i = 0; i < Constant.jiaziri.length; i++) {
    		if (ganzhi.equals(Constant.jiaziri[i])) {
    			index = i;
    		}
    	}
		return index;
	}

	/**
	 * Reflects the date from the latest getCurrentPageData shift, not the current time.
	 */
	public long getTimeInMillis() {
		return mCalendar.getTimeInMillis();
	}
}
