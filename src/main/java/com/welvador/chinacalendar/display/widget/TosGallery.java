/*
 * Narrows TosAdapterView to SpinnerAdapter and supplies a plain LayoutParams type for child views;
 * everything else passes through.
 */
package com.welvador.chinacalendar.display.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

/**
 * 以 SpinnerAdapter 为数据源的滚轮基类；子视图用它的 LayoutParams 给出行高。
 */
public abstract class TosGallery extends TosAdapterView<SpinnerAdapter> {

	/**
	 * Holds only width and height, and adds no fields.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	public TosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
