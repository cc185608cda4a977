/*
 * A ViewPager subclass that adds no behaviour; its one constructor hands the context and layout
 * attributes straight to ViewPager.
 */
package com.welvador.chinacalendar.display.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 主界面按日翻页的 ViewPager；所用的方法和 OnPageChangeListener 都来自 ViewPager。
 */
public class DirectionalViewPager extends ViewPager {

	public DirectionalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
