/*
 * A lazily created, synchronized singleton tied to the application context that posts one
 * notification. Each call builds a PendingIntent that opens MainActivity and reposts under the
 * same id, so each call replaces the previous notification.
 */
package com.welvador.chinacalendar.utils.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.welvador.chinacalendar.display.activity.MainActivity;

/**
 * 通知栏消息，点击打开主界面
 */
public class MessageNotificationUtil {

	/**
	 * A single id, so every message replaces the one before it.
	 */
	private static final int NOTIFICATION_ID = 1;

	private static MessageNotificationUtil instance;

	private Context mContext;
	private NotificationManager mNotificationManager;

	private MessageNotificationUtil(Context context) {
		// The application context is kept so the singleton does not hold an activity.
		mContext = context.getApplicationContext();
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static synchronized MessageNotificationUtil getInstance(Context context) {
		// 应用上下文变化(如进程重建)时重新创建
		if (instance == null || instance.mContext != context.getApplicationContext()) {
			instance = new MessageNotificationUtil(context);
		}
		return instance;
	}

	/**
	 * @param icon 小图标
	 * @param tickerRes 提示文字(ticker)的字符串资源
	 * @param title 通知标题
	 * @param content 通知内容
	 */
	public void setCustomNotification(int icon, int tickerRes, String title, String content) {
		Intent intent = new Intent(mContext, MainActivity.class);
		// NEW_TASK is set because the activity is started outside an activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
		// extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// The BigTextStyle lets long content expand past one line, and setAutoCancel removes the
		// notification once it is tapped.
		Notification notification = new Notification.Builder(mContext)
				.setSmallIcon(icon)
				.setTicker(mContext.getString(tickerRes))
				.setContentTitle(title)
				.setContentText(content)
				.setStyle(new Notification.BigTextStyle().bigText(content))
				.setWhen(System.currentTimeMillis())
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.build();
		mNotificationManager.notify(NOTIFICATION_ID, notification);
	}
}
