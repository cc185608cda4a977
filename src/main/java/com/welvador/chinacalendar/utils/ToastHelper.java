/*
 * One Toast shared across the app in a static field. Each new message cancels the one before it,
 * so repeated calls do not queue up.
 */
package com.welvador.chinacalendar.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 全局共用一个 Toast，新提示会取消上一个
 */
public class ToastHelper {

	/**
	 * The last Toast shown; it is cleared on cancel so that cancel can be called twice safely.
	 */
	private static Toast mToast;

	public static void showToast(Context context, int resId, int duration) {
		showToast(context, context.getString(resId), duration);
	}

	/**
	 * duration 为 Toast.LENGTH_LONG 时长显示，其他值(包括毫秒数)短显示
	 */
	public static void showToast(Context context, String text, int duration) {
		// Removes any toast still showing, so only the newest is visible.
		cancel();
		mToast = Toast.makeText(context, text,
				duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		mToast.show();
	}

	public static void cancel() {
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
	}
}
