/*
 * A mutable bag of strings describing one day from a suitable/unsuitable lookup: the raw yi and ji
 * text, several date renderings, and the matched entry. Nothing is parsed or checked, and every
 * field is null until it is set.
 */
package com.welvador.chinacalendar.model;

/**
 * 宜忌查询中的一天
 */
public class YiJiModel {
	/**
	 * The day's suitable (yi) and unsuitable (ji) text, kept as whole strings.
	 */
	private String yi;
	private String ji;
	/** yyyy-M-d */
	private String date;
	/** yyyy年M月d日 */
	private String dateStr;
	/**
	 * The year, month and day are stored as strings, not numbers.
	 */
	private String year;
	private String month;
	private String day;
	/** 英文月份简写 */
	private String monthEn;
	/** 宜 / 忌 */
	private String mark;
	/** 匹配到的宜或忌的内容 */
	private String suitable;

	public String getYi() {
		return yi;
	}

	public void setYi(String yi) {
		this.yi = yi;
	}

	public String getJi() {
		return ji;
	}

	public void setJi(String ji) {
		this.ji = ji;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getMonthEn() {
		return monthEn;
	}

	public void setMonthEn(String monthEn) {
		this.monthEn = monthEn;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getSuitable() {
		return suitable;
	}

	public void setSuitable(String suitable) {
		this.suitable = suitable;
	}
}
