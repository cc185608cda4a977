/*
 * Builds and shows a daily notification about today's date whenever this receiver gets a
 * broadcast. onReceive keeps the context and the notification helper in fields, then
 * doTaskGetMessage starts a thread that builds today's calendar data and posts a message to
 * mHandler. The handler builds its own copy of today's data, makes the title from it, and gets the
 * body from getPushContent, which reads a local database. onReceive must set mContext and
 * mMessageNotificationUtil before the handler runs, because the handler and getPushContent read
 * them.
 */
package com.dratera.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.dratera.hl.R;
import com.dratera.utils.CalendarUtil;
import com.welvador.chinacalendar.utils.CommonUtil;
import com.welvador.chinacalendar.utils.push.MessageNotificationUtil;

import java.util.List;

public class EverydayPushReceiver extends BroadcastReceiver {
	private Context mContext;
	private MessageNotificationUtil mMessageNotificationUtil;
	/**
	 * Opened and closed within each getPushContent call; fields only so the query steps can share
	 * them.
	 */
	private SQLiteDatabase mDatabase;
	private Cursor mCursor;
	private String mSqlStr = "";
	
	/**
	 * The title joins list positions 0 (year and month), 2 (day) with "日", 4 (lunar year line),
	 * then 5 and 6 (cyclic month and day), each group ending in a comma, e.g. "2012年5月3日,"
	 * followed by the lunar and cyclic parts.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			List<String> sharelist = new CalendarUtil()
				.getCurrentPageData(CalendarUtil.TYPE_TODAY, null);
			StringBuffer buffer = new StringBuffer();
			buffer.append(sharelist.get(0)).append(sharelist.get(2)).append("日").append(",");
			buffer.append(sharelist.get(4)).append(",");
			buffer.append(sharelist.get(5)).append(sharelist.get(6)).append(",");
			
			mMessageNotificationUtil.setCustomNotification(
					R.drawable.ic_launcher, R.string.app_name, buffer.toString(), 
					getPushContent(sharelist));
		};
	};
	
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		mMessageNotificationUtil = MessageNotificationUtil.getInstance(context);
		doTaskGetMessage();
	}
	
	private void doTaskGetMessage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<String> list = new CalendarUtil()
					.getCurrentPageData(CalendarUtil.TYPE_TODAY, null);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = list;
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/*
	 * 事件推送信息
	 */
	private String getPushContent(List<String> mList) {
		mDatabase = CommonUtil.openDatabase(mContext);
		// 宜
		String content = "";
		
		// Year 2012 reads column 2 of the currentyear row whose date is built from positions 9-11
		// without zero padding, e.g. "2012-5-3". Any other year reads column 5 of the advices row
		// matched by month number and the first two characters of the cyclic day. In both cases,
		// text over 50 characters is cut to 50 plus "...". With no row, the result is just "宜：".
		if (mList.get(9).equals("2012")) {
			/*
			 * 当年
			 */
			mSqlStr = "select * from currentyear where date = '"
					+ mList.get(9) + "-"
					+ mList.get(10) + "-"
					+ mList.get(11) + "'";
			mCursor = mDatabase.rawQuery(mSqlStr, null);
			if (mCursor.getCount() > 0) {
				mCursor.moveToNext();
				if (mCursor.getString(2).length() > 50) {
					content = mCursor.getString(2).substring(0, 50) + "...";
				} else {
					content = mCursor.getString(2);
				}
			}
		} else {
			mSqlStr = "select * from advices where Code = "
					+ mList.get(10) + " and dayGZ = '"
					+ mList.get(6).substring(0, 2) + "'";
			mCursor = mDatabase.rawQuery(mSqlStr, null);
			if (mCursor.getCount() > 0) {
				mCursor.moveToNext();
				if (mCursor.getString(5).length() > 50) {
					content = mCursor.getString(5).substring(0, 50) + "...";
				} else {
					content = mCursor.getString(5);
				}
			}
		}
		
		// Cursor and database are closed on every call, so each notification opens the database
		// again.
		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}
		mDatabase.close();
		return "宜：" + content;
	}
}
