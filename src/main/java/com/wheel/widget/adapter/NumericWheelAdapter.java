/*
 * Turns each wheel index into a centred single-line TextView reading minValue + index followed by
 * textMark, so index 0 shows the lowest value.
 */
package com.wheel.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数字滚轮适配器：第 index 项显示 (minValue + index) + textMark，如 "2024年"
 */
public class NumericWheelAdapter implements WheelViewAdapter {
	private Context context;
	private int minValue;
	private int maxValue;
	private String textMark;
	private int textSize = 18; // sp

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String textMark) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.textMark = textMark;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * Inclusive range: 1 to 31 gives 31 items.
	 */
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public View getItem(int index, View convertView, ViewGroup parent) {
		// A passed TextView is reused, else a new one is made; style is applied again on each
		// call, so setTextSize reaches only views made afterwards.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setText((minValue + index) + textMark);
		configureTextView(view);
		return view;
	}

	/** 子类可覆盖此方法修改文字样式 */
	protected void configureTextView(TextView view) {
		view.setTextColor(Color.DKGRAY);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setSingleLine(true);
	}
}
