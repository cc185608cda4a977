/*
 * Runs the launch screen: it applies the daily reminder setting, and copies the bundled huangli
 * database into app storage when the installed version code differs from the saved one. It then
 * fades in the start layout; when the fade ends it opens the guide if appinit is unset, otherwise
 * MainActivity, and finishes itself.
 */
package com.dratera.hl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.dratera.hl.activity.MainActivity;
import com.welvador.chinacalendar.utils.CommonUtil;

import java.io.FileOutputStream;
import java.io.InputStream;

public class StartPage extends Activity {
	private View mView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sp = getSharedPreferences("chinaCalendar",
				Context.MODE_PRIVATE);						// 初始化推送消息
		// push defaults to true, so a fresh install turns the daily reminder on; the setting is
		// applied again on every launch.
		boolean isPush = sp.getBoolean("push", true);
		if(isPush){
			CommonUtil.everydayRemind(this);
		}else{
			CommonUtil.everydayUnRemind(this);
		}
		
		int version = getApplicationVersionCode(this);						//获取当前版本号
		SharedPreferences savedSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// -1 when nothing is saved, so a first run copies; if the version lookup fails it also
		// returns -1, which matches this default and skips the copy.
		int savedVersion = savedSharedPreferences.getInt("version", -1);		//查看当前保存的版本号
		if (version != savedVersion) {
			SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this)
					.edit();
			try {
				// Written to the app's private files directory, replacing any earlier copy.
				String databaseFilename = getFileStreamPath("huangli.db3")
						.getPath();
				InputStream is = getResources().openRawResource(R.raw.huangli);
				FileOutputStream fos = new FileOutputStream(databaseFilename);
				byte[] buffer = new byte[8192];
				int count = 0;
				// Copies in 8 KB chunks until read signals the end of the stream.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
				// The version is saved only once the copy is whole, so a failed copy is repeated
				// at the next start.
				edit.putInt("version", version);
				edit.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("版本", "--" + version);
		}
		mView = getLayoutInflater().inflate(R.layout.start, null);
		setContentView(mView);

		// Opacity rises from 0.3 to 1.0 over 2000 ms, and navigation waits for onAnimationEnd.
		AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.3f, 1.0f);
		mAlphaAnimation.setDuration(2000);
		mView.startAnimation(mAlphaAnimation);
		mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				nextPage();
			}
		});
	};

	/**
	 * 获取当前版本号
	 * 
	 * @param context
	 *            Android Context for your application
	 * @return integer versionCode of the application -1 in case of errors
	 */
	private int getApplicationVersionCode(Context context) {
		int versionCode = -1;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("StartPage",
					"Unable to get application version: " + e.getMessage());
		}
		return versionCode;
	}

	/**
	 * 下一个页面 是启动引导页 还是主页面
	 */
	private void nextPage() {
		Intent intent;
		SharedPreferences preferences = this.getSharedPreferences(
				"chinaCalendar", MODE_PRIVATE);
		// GuidePage writes appinit as true when its button is pressed; until then every launch
		// shows the guide.
		boolean flag = preferences.getBoolean("appinit", false);
		if (!flag) {
			intent = new Intent(this, GuidePage.class);
		} else {
			intent = new Intent(this, MainActivity.class);
		}
		startActivity(intent);
		// Finishing takes the splash off the back stack, so back from the next screen does not
		// return here.
		StartPage.this.finish();
	}

}
