/*
 * A TextView used for wheel rows, plus a helper that converts dip to px.
 */
package com.welvador.chinacalendar.display.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * 滚轮中的一行文字。
 */
public class WheelTextView extends TextView {

	public WheelTextView(Context context) {
		super(context);
	}

	public static int dipToPx(Context context, int dip) {
		// The +0.5f rounds to the nearest pixel: 3 dip at density 1.5 is 4.5, plus 0.5 gives 5.0,
		// which casts to 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
