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
		// Request code 0, the same class and the same action let removePush build a matching
		// PendingIntent to cancel.
		PendingIntent sender = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Zeroing the seconds sets the first trigger to the start of this minute, which has
		// already passed. Later triggers fall on :00, :10, and so on.
		calendar.set(Calendar.SECOND, 0);

		// Schedule the alarm!
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The alarm repeats every 10 000 ms and wakes the device.
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 10 * 1000, sender);
	}

	public static void removePush(Context context) {
		DebugLog.e("每日推送", "~关~闭~");

		Intent intent = new Intent(context, EverydayPushService.class);
		intent.setAction(EverydayPushService.ACTION);
		PendingIntent sender = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}

}
