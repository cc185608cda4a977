/*
 * A WebView that hides both scrollbars and turns down every overscroll request, so that an
 * enclosing view does the scrolling.
 */
package com.welvador.chinacalendar.display.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 自身不滚动的 WebView（放在外层滚动视图里）：内容滚动一律不做，也不显示滚动条。
 */
public class NoScrollWebView extends WebView {

	public NoScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the scrollbar indicators are turned off here; blocking the scroll itself is left to
		// overScrollBy.
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Returning false without calling super means View never passes the delta on to
		// onOverScrolled, so a drag does not move the page through this path.
		return false;
	}
}
