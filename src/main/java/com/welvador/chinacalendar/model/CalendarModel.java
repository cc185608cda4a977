/*
 * Plain mutable holder for one day's calendar data: the solar date, the lunar date, weekday names
 * in two languages, several text fields for the day, an animal index with a background colour,
 * festival and solar-term strings and a weekend flag. Each field has a matching getter and setter
 * that store and return the value with no checks or conversion. Values therefore keep whatever
 * format the caller supplied.
 */
package com.welvador.chinacalendar.model;

public class CalendarModel {
	
	/**
	 * None of the String fields has an initializer, so any field never set reads as null, unlike
	 * News, whose fields start as empty strings.
	 */
	private String year;//2015
	/**
	 * The month is held as text, so a leading zero survives; parse it before doing arithmetic or
	 * numeric comparison.
	 */
	private String month_en;//08
	private String day;//31
	private String month_cn;//八月
	private String lunar_year;
	private String lunar_month;
	private String lunar_day;
	private String week_en;//ThrsDay
	private String week_cn;//星期四
	private String shichenxiongji;//卯时大吉（05:31-06:00）
	private String yi;//赏月订盟嫁娶订盟理发冠笄开市贸易
	private String ji;
	private String taishen;
	private String jishen;
	private String xiongshen;
	private String zhengchong;
	/**
	 * This is the only primitive field, so when it is unset it reads as 0, and that cannot be told
	 * apart from a real index of 0.
	 */
	private int animals_index;
	/**
	 * Stored as plain text without a leading '#', so any parsing into a colour happens outside
	 * this class.
	 */
	private String animals_bgcolor;//FFAC3D
	private String sfestival;
	private String lfestival;
	private String solarterm;
	/**
	 * The weekend flag is kept as a String, not a boolean, so callers must compare its text; it is
	 * null until set.
	 */
	private String isweekend;
	
	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth_en() {
		return month_en;
	}

	public void setMonth_en(String month_en) {
		this.month_en = month_en;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getMonth_cn() {
		return month_cn;
	}

	public void setMonth_cn(String month_cn) {
		this.month_cn = month_cn;
	}

	public String getLunar_year() {
		return lunar_year;
	}

	public void setLunar_year(String lunar_year) {
		this.lunar_year = lunar_year;
	}

	public String getLunar_month() {
		return lunar_month;
	}

	public void setLunar_month(String lunar_month) {
		this.lunar_month = lunar_month;
	}

	public String getLunar_day() {
		return lunar_day;
	}

	public void setLunar_day(String lunar_day) {
		this.lunar_day = lunar_day;
	}

	public String getWeek_en() {
		return week_en;
	}

	public void setWeek_en(String week_en) {
		this.week_en = week_en;
	}

	public String getWeek_cn() {
		return week_cn;
	}

	public void setWeek_cn(String week_cn) {
		this.week_cn = week_cn;
	}

	public String getShichenxiongji() {
		return shichenxiongji;
	}

	public void setShichenxiongji(String shichenxiongji) {
		this.shichenxiongji = shichenxiongji;
	}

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

	public String getTaishen() {
		return taishen;
	}

	public void setTaishen(String taishen) {
		this.taishen = taishen;
	}

	public String getJishen() {
		return jishen;
	}

	public void setJishen(String jishen) {
		this.jishen = jishen;
	}

	public String getXiongshen() {
		return xiongshen;
	}

	public void setXiongshen(String xiongshen) {
		this.xiongshen = xiongshen;
	}

	public String getZhengchong() {
		return zhengchong;
	}

	public void setZhengchong(String zhengchong) {
		this.zhengchong = zhengchong;
	}

	public int getAnimals_index() {
		return animals_index;
	}

	/**
	 * Stored as given, with no range check against the number of animal images the caller has.
	 */
	public void setAnimals_index(int animals_index) {
		this.animals_index = animals_index;
	}

	public String getAnimals_bgcolor() {
		return animals_bgcolor;
	}

	public void setAnimals_bgcolor(String animals_bgcolor) {
		this.animals_bgcolor = animals_bgcolor;
	}

	public String getSfestival() {
		return sfestival;
	}

	public void setSfestival(String sfestival) {
		this.sfestival = sfestival;
	}

	public String getLfestival() {
		return lfestival;
	}

	public void setLfestival(String lfestival) {
		this.lfestival = lfestival;
	}

	public String getSolarterm() {
		return solarterm;
	}

	public void setSolarterm(String solarterm) {
		this.solarterm = solarterm;
	}

	public String getIsweekend() {
		return isweekend;
	}

	public void setIsweekend(String isweekend) {
		this.isweekend = isweekend;
	}

}
