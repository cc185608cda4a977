/*
 * Shows details of an available update in a window sized as a panel, with the version name and
 * description read from "upgrade_versionName" and "upgrade_des" in the shared "chinaCalendar"
 * preferences. Both buttons set "upgrade_ignore" and close the screen; the download button first
 * starts UpgradeDownloadActivity. Because the back key is consumed, the two buttons are the only
 * way out.
 */
package com.welvador.chinacalendar.display.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.dratera.hl.R;
import com.umeng.analytics.MobclickAgent;

public class UpgradeContentActivity extends Activity implements View.OnClickListener{
	final String TAG = "UpgradeContentActivity";
	private SharedPreferences mSpf;
	private TextView mVersionNameTv;
	private TextView mVersionDesTv;
	private Button mIgnoreBtn;
	private Button mDownloadBtn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade_content);
		// Full width and content height make the window sit as a panel instead of a full screen.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mSpf = getSharedPreferences("chinaCalendar",
                Context.MODE_PRIVATE);
		buildComponents();
	
	}
	private void buildComponents() {
		mVersionNameTv = (TextView)findViewById(R.id.upgrade_content_versionname_tv);
		mVersionDesTv = (TextView)findViewById(R.id.upgrade_content_versiondes_tv);
		mIgnoreBtn = (Button)findViewById(R.id.upgrade_content_ignore_btn);
		mDownloadBtn = (Button)findViewById(R.id.upgrade_content_download_btn);
		mIgnoreBtn.setOnClickListener(this);
		mDownloadBtn.setOnClickListener(this);
		// Any exception while reading or setting the text is swallowed, leaving the view with its
		// layout text.
		try{
			mVersionNameTv.setText(mSpf.getString("upgrade_versionName", ""));	
		}catch(Exception e){}
		try{
			mVersionDesTv.setText(mSpf.getString("upgrade_des", ""));	
		}catch(Exception e){}
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.upgrade_content_ignore_btn:
			afterClick();
			finish();
			break;
		case R.id.upgrade_content_download_btn:
			Intent intent = new Intent(this,UpgradeDownloadActivity.class);
			// The download screen is started before this one finishes, so it takes over as this
			// closes.
			this.startActivity(intent);
			afterClick();
			finish();
			
			break;
		}
	}
	private void afterClick(){
		// Once true, SettingActivity's update button installs or downloads directly instead of
		// starting another check.
		mSpf.edit().putBoolean("upgrade_ignore", true).commit();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for back consumes the key so the screen cannot be dismissed that way.
		return (keyCode == KeyEvent.KEYCODE_BACK) ? true : super.onKeyDown(keyCode, event);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
