/*
 * Static helpers that share no state. The database helper copies a bundled raw file into private
 * storage the first time and then opens it. The screenshot helpers render a view into a bitmap and
 * write it as a JPEG. The reminder pair schedules and cancels one daily wake-up broadcast, and
 * both build the same PendingIntent so that the cancel matches the schedule. The rest are small
 * lookups and a character-weight counter.
 */
package com.welvador.chinacalendar.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dratera.hl.R;
import com.dratera.receiver.EverydayPushReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * 通用工具：数据库、截图、版本、系统日历、软键盘、每日提醒、字数统计
 */
public class CommonUtil {

	private static final String TAG = "CommonUtil";

	/**
	 * The file name used under getFilesDir for the copied database.
	 */
	private static final String DATABASE_NAME = "huangli.db3";

	/**
	 * The authority checked for to decide whether a calendar provider exists.
	 */
	private static final String CALENDAR_AUTHORITY = "com.android.calendar";

	/**
	 * 打开私有目录下的 huangli.db3，不存在时先从 R.raw.huangli 复制
	 */
	public static SQLiteDatabase openDatabase(Context context) {
		File dbFile = new File(context.getFilesDir(), DATABASE_NAME);
		// The copy happens only when the file is missing, so any later edits to the database are
		// kept.
		if (!dbFile.exists()) {
			try {
				dbFile.getParentFile().mkdirs();
				InputStream is = context.getResources().openRawResource(R.raw.huangli);
				FileOutputStream fos = new FileOutputStream(dbFile);
				byte[] buffer = new byte[8192];
				int count;
				// Copies in 8 KB chunks until read returns -1 at the end of the stream.
				while ((count = is.read(buffer)) != -1) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			} catch (IOException e) {
				// After a failed copy the method still goes on and opens or creates whatever file
				// exists.
				DebugLog.e(TAG, "数据库复制失败", e);
			}
		}
		return SQLiteDatabase.openOrCreateDatabase(dbFile, null);
	}

	/**
	 * 把 View 按当前内容重新测量布局(刚设置的文字也画得出)，再画到同样大小的 Bitmap 上；
	 * 尚未布局的 View 按屏幕宽度测量
	 */
	public static Bitmap takeScreenShot(View view) {
		// A view that has not been laid out has width 0, so the screen width is used instead.
		int width = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
		// A known height is kept exact; otherwise UNSPECIFIED lets the content decide the height.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				view.getHeight() > 0 ? View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY)
						: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// The view is laid out at its current left and top, so only its size changes; getWidth and
		// getHeight below read the new size.
		view.layout(view.getLeft(), view.getTop(), view.getLeft() + view.getMeasuredWidth(),
				view.getTop() + view.getMeasuredHeight());
		// ARGB_8888 takes 4 bytes per pixel, so 1080 x 2000 needs about 8.6 MB.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * 以 JPEG 写入文件(父目录按需创建)，返回该文件
	 */
	public static File bitmap2Byte2File(File file, Bitmap bitmap) {
		// Creates the parent directories when they are missing; any existing file is overwritten.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// The quality of 100 gives the largest JPEG, and any alpha is lost in this format.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			DebugLog.e(TAG, "截图保存失败", e);
		}
		return file;
	}

	/**
	 * 当前版本号，失败时为 -1
	 */
	public static int getApplicationVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// -1 can never be a real versionCode, so callers can tell a failure apart.
			return -1;
		}
	}

	/**
	 * 升级包下载保存路径
	 */
	public static String getUpgradePath(Context context) {
		// The file is named after the package, so each download goes to the same path.
		return FileUtil.getExternalCacheDirectPath() + File.separator + context.getPackageName() + ".apk";
	}

	/**
	 * 系统日历 content provider 是否存在
	 */
	public static boolean providerGoogleCalendar(Context context) {
		// This asks the package manager whether any app provides this authority; nothing is
		// queried.
		return context.getPackageManager().resolveContentProvider(CALENDAR_AUTHORITY, 0) != null;
	}

	public static boolean getSystemPackagesInfo(Context context) {
		return providerGoogleCalendar(context);
	}

	public static void hideKeyBoard(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding needs the window token of a view attached to a window.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static void showKeyBoardForce(Context context, EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Focus is requested first so that the keyboard targets this field.
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 每天 07:00 广播到 EverydayPushReceiver
	 */
	public static void everydayRemind(Context context) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 7);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// 今天的 7 点已过，从明天开始
		if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
			calendar.add(Calendar.DATE, 1);
		}
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP wakes the device at wall-clock time; the alarm then repeats every 24 hours.
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, getRemindIntent(context));
	}

	public static void everydayUnRemind(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(getRemindIntent(context));
	}

	// 设置与取消使用同一个 PendingIntent
	private static PendingIntent getRemindIntent(Context context) {
		Intent intent = new Intent(context, EverydayPushReceiver.class);
		// With the same component, action-less intent and request code 0, both calls get an equal
		// PendingIntent, so cancel removes the alarm that was set; FLAG_UPDATE_CURRENT reuses the
		// existing one.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * 微博字数：汉字及全角字符计 1，两个 ASCII 字符计 1，向上取整
	 */
	public static int wordCount(String text) {
		int half = 0;
		for (int i = 0; i < text.length(); i++) {
			// Each char below 128 weighs 1 half-unit and every other char weighs 2, including
			// accented Latin letters.
			half += text.charAt(i) < 128 ? 1 : 2;
		}
		// Rounds up: "ab中" is 1+1+2 = 4, which gives 2; "abc" is 3, which gives (3+1)/2 = 2; an
		// empty string gives 0.
		return (half + 1) / 2;
	}
}
