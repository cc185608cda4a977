/*
 * A SwipeRefreshLayout subclass with no added behaviour, only a pass-through constructor.
 */
package com.welvador.chinacalendar.lib.news;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 新闻列表的下拉刷新容器。
 */
public class RefreshLayout extends SwipeRefreshLayout {

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
