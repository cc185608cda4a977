/*
 * An immutable row of a date search result: the display parts of one day plus datestr, which is
 * kept for locating that day. All five values are set once in the constructor and are only read
 * afterwards.
 */
package com.dratera.model.item;

/**
 * 查询结果的一行：英文月份、日、年、宜、定位用的日期串
 */
public class SearchDayEntity {
	private String month;
	private String day;
	private String year;
	private String suitable;
	private String datestr;

	public SearchDayEntity(String month, String day, String year, String suitable, String datestr) {
		this.month = month;
		this.day = day;
		this.year = year;
		this.suitable = suitable;
		this.datestr = datestr;
	}

	public String getMonth() {
		return month;
	}

	public String getDay() {
		return day;
	}

	public String getYear() {
		return year;
	}

	public String getSuitable() {
		return suitable;
	}

	public String getDatestr() {
		return datestr;
	}
}
