/*
 * Turns the daily push on and off by scheduling or cancelling a repeating alarm that starts
 * EverydayPushService with its ACTION. Both methods build the same PendingIntent, with the same
 * component, action and request code 0, so removePush cancels the alarm that addPush set, and
 * calling addPush again replaces it.
 */
package com.welvador.chinacalendar.utils.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.welvador.chinacalendar.utils.DebugLog;

import java.util.Calendar;

/**
 * 每日推送工具类
 */
public class EverydayPushUtil {

	public static void addPush(Context context) {
		DebugLog.e("每日推送", "~启~动~");

		Intent intent = new Intent(context, EverydayPushService.class);
		intent.setAction(EverydayPushService.ACTION);
		PendingIntent sender = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The first trigger is the next 7:00:00, today's or, once it has passed, tomorrow's.
		calendar.set(Calendar.HOUR_OF_DAY, 7);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		// At 8:30 today's 7:00:00 has already passed, so a day is added; at 6:15 the alarm stays
		// on today. Milliseconds keep their current value.
		if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
			calendar.add(Calendar.DATE, 1);
		}

		// Schedule the alarm!
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The alarm repeats once a day and wakes the device.
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
	}

	/**
	 * Has no effect if no alarm with a matching PendingIntent is scheduled.
	 */
	public static void removePush(Context context) {
		DebugLog.e("每日推送", "~关~闭~");

		Intent intent = new Intent(context, EverydayPushService.class);
		intent.setAction(EverydayPushService.ACTION);
		PendingIntent sender = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}

}
