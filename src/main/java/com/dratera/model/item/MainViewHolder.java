/*
 * Public view references for one page of the calendar screen, grouped to match the fields of
 * DayInfoEntity. The class has no constructor logic or methods, so every field is null until the
 * code that inflates the layout assigns it. Most items are a TextView, plus an ImageView for the
 * animal picture and a RelativeLayout for line0.
 */
package com.dratera.model.item;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * desc:日历页面的视图持有类
 */
public class MainViewHolder {
	
	public ImageView animals_icon;

	/**
	 * Unlike line1 through line7, which are TextViews, line0 is a RelativeLayout container.
	 */
	public RelativeLayout line0;
	public TextView line1;
	public TextView line2;
	public TextView line3;
	public TextView line4;
	public TextView line5;
	public TextView line6;
	public TextView line7;

	public TextView year;
	public TextView Sfestival;

	public TextView day;
	public TextView month_EN;
	public TextView month_CN;
	public TextView week_EN;
	public TextView week_CN;
	public TextView lunar_year;
	public TextView lunar_month;
	public TextView lunar_day;
	public TextView Lfestival;
	public TextView solarTerm;
	
    /**
     * The label view is paired with three text views, so the double-hour luck text is shown across
     * three lines.
     */
    public TextView shichenxiongji;
    public TextView shichenxiongji_text0;
    public TextView shichenxiongji_text1;
    public TextView shichenxiongji_text2;
    
    public TextView yi; 
    public TextView yi_text;
    
    public TextView ji; 
    public TextView ji_text;
    
    public TextView taishen;
    public TextView taishen_text;
    
    /**
     * Each almanac entry pairs a label view with one or two value views.
     */
    public TextView jishen;
    public TextView jishen_text0;
    public TextView jishen_text1;
    
    public TextView xiongshen;
    public TextView xiongshen_text0;
    public TextView xiongshen_text1;
    
    public TextView zhengchong;
    public TextView zhengchong_text;

}
