/*
 * Builds and shows the daily almanac notification when the service is started during the seven
 * o'clock hour. Each start runs PushThread, which checks the current hour and, only at hour 7,
 * starts a worker thread that reads today's data and posts a message to mHandler. The handler
 * reads today's data again, builds a title from several entries and a body from getPushContent,
 * and passes both to the notification helper.
 */
package com.welvador.chinacalendar.utils.push;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dratera.hl.R;
import com.dratera.utils.CalendarUtil;
import com.welvador.chinacalendar.utils.CommonUtil;
import com.welvador.chinacalendar.utils.DebugLog;

import java.util.Calendar;
import java.util.List;

/**
 * 每日推送
 */
@SuppressLint("HandlerLeak")
public class EverydayPushService extends Service {

	public static final String ACTION = "com.welvador.chinacalendar.utils.push.EverydayPushService";

	private MessageNotificationUtil mMessageNotificationUtil;

	// 数据库
	private SQLiteDatabase mDatabase;

	/**
	 * Created without a Looper, so it is bound to the main thread on which the service is
	 * constructed, and the database query in getPushContent runs there too.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			CalendarUtil mCalendarUtil = new CalendarUtil();
			List<String> sharelist = mCalendarUtil.getCurrentPageData(CalendarUtil.TYPE_TODAY, null);
			StringBuffer values = new StringBuffer();
			// The title joins entries 0 and 2 with '日', then entry 4, then entries 5 and 6, each
			// part followed by a comma; entries a, b, c, d, e give 'ab日,c,de,'.
			values.append(sharelist.get(0)).append(sharelist.get(2)).append("日").append(",");
			values.append(sharelist.get(4)).append(",");
			values.append(sharelist.get(5)).append(sharelist.get(6)).append(",");
			
			mMessageNotificationUtil.setCustomNotification(R.drawable.ic_launcher, R.string.app_name, values.toString(), getPushContent(sharelist));
			
		}

	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// Fetched once per service instance and reused for every notification.
		mMessageNotificationUtil = MessageNotificationUtil.getInstance(this);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Each delivery of the start intent, such as each alarm firing, spawns a new PushThread.
		new PushThread().start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 开启线程 获取当天数据
	 */
	private void doTaskGetMessage() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				CalendarUtil mCalendarUtil = new CalendarUtil();
				List<String> sharelist = mCalendarUtil.getCurrentPageData(CalendarUtil.TYPE_TODAY, null);

				Message msg = new Message();
				msg.what = 0;
				msg.obj = sharelist;
				mHandler.sendMessage(msg);
			}

		}).start();
	}

	class PushThread extends Thread {

		@Override
		public void run() {
			Calendar c = Calendar.getInstance(); // 当时的日期和时间
			// 每天7点提醒：闹钟在 7:00:00 之后送达也算
			if (c.get(Calendar.HOUR_OF_DAY) == 7) {
				DebugLog.e("每日推送", "~开~始~提~醒~");
				doTaskGetMessage();
			}

			DebugLog.e("每日推送Service", String.format("%d-%d-%d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)));
		}
	}
	
	/**
	 * 获取宜忌 服务内容
	 * @param mList 当天数据
	 * @return 宜忌内容
	 */
	private String getPushContent(List<String> mList) {

		// The database is opened on each call and closed once read.
		mDatabase = CommonUtil.openDatabase(this);

		String sqlStr;
		Cursor cursor;
		String yi = "";
		String ji = "";

		// Years 2011 to 2017 look up the exact date. For example, entries 9, 10 and 11 = "2015",
		// "3", "8" give '2015-3-8'. A non-numeric entry 9 throws.
		if (2011 <= Integer.parseInt(mList.get(9)) && Integer.parseInt(mList.get(9)) <= 2017) {
			sqlStr = "select * from almanac_info where date = '" + mList.get(9) + "-" + mList.get(10)
					+ "-" + mList.get(11) + "'";
			cursor = mDatabase.rawQuery(sqlStr, null);

			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					// Only the first row is read, and its full-width spaces become ordinary
					// spaces.
					yi = cursor.getString(2).replaceAll("　", " "); // 宜
					ji = cursor.getString(3).replaceAll("　", " "); // 忌
					break;
				}
			}
			cursor.close();
		} else {
			// Outside that year range, the lunar month in entry 10 and the first two characters of
			// entry 6 select a row from the base table; an entry 6 shorter than two characters
			// throws.
			sqlStr = "select * from almanac_base where lunar_month = " + mList.get(10)
					+ " and lunar_day_ganzhi = '" + mList.get(6).substring(0, 2) + "'";
			cursor = mDatabase.rawQuery(sqlStr, null);

			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					yi = cursor.getString(5).replaceAll("　", " "); // 宜
					ji = cursor.getString(7).replaceAll("　", " "); // 忌
					break;
				}
			}
			cursor.close();
		}
		mDatabase.close();

		// 服务内容
		String content = "宜：" + yi;
		// With no matching row both parts stay empty, giving '宜：' and '忌：' on two lines.
		content = content + "\n" + "忌：" + ji;

		return content;
	}
}
