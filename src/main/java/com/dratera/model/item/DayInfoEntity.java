/*
 * Plain data holder for one calendar day. It carries the solar date parts, the lunar date parts,
 * the weekday in two languages, the almanac entries described by the field comments, the
 * festivals, the solar term and the weekend flag. It has no logic, so each getter returns exactly
 * what its setter stored, and each String field is null until it is set. Every value except
 * animals_index is a String, isweekend included, so it is up to callers to format and interpret
 * the text.
 */
package com.dratera.model.item;

/**
 * desc:日历类
 */
public class DayInfoEntity {
	
	/**
	 * Returns the stored year text with no parsing or range check; the month, day and lunar
	 * getters below behave the same way.
	 */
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
	/**
	 * Holds the luck of the twelve double-hours as a single string; the view holder spreads this
	 * over three text views, so any splitting of it happens outside this class.
	 */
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
	
	/**
	 * Defaults to 0 when never set, so an entity that was not filled in still points at the first
	 * picture in the array.
	 */
	public int getAnimals_index() {
		return animals_index;
	}
	public void setAnimals_index(int animals_index) {
		this.animals_index = animals_index;
	}
	/**
	 * Stored as text, not as a parsed color value, so whatever reads it has to convert it.
	 */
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
	
	//阳历年份
	private String year;
	
	//阳历月份
	private String month_en;
	
	//阳历中的哪一天
	private String day;
	
	//月的中文表示：一月，二月
	private String month_cn;
	
	//阴历年份
	private String lunar_year;
	
	//阴历月份
	private String lunar_month;
	
	//阴历中的哪一天
	private String lunar_day;
	
	//星期几的英文表示
	private String week_en;
	
	//星期几的中文表示
	private String week_cn;
	
	//十二时辰的吉凶
	private String shichenxiongji;
	
	//宜干什么
	private String yi;
	
	//忌干什么
	private String ji;
	
	//胎神
	private String taishen;
	
	//吉神
	private String jishen;
	
	//凶神
	private String xiongshen;
	
	//冲
	private String zhengchong;

	//动物图片数组下标
	private int animals_index;
	//动物图片背景颜色
	private String animals_bgcolor;
	//阳历节日
	private String sfestival;
	//阴历节日
	private String lfestival;
	//节气
	private String solarterm;
	//是否休息日
	private String isweekend;
	/**
	 * Returns text rather than a boolean, so callers must compare strings to test for a day off,
	 * and the value may be null.
	 */
	public String getIsweekend() {
		return isweekend;
	}
	public void setIsweekend(String isweekend) {
		this.isweekend = isweekend;
	}
}
