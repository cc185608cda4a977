/*
 * Shows switches for two festival kinds, solar terms and a daily push reminder, each stored as a
 * boolean in the "chinaCalendar" preferences. buildComponents attaches the listeners first and
 * then sets the controls from the stored values. Because of that order, checking a box there fires
 * onCheckedChanged, which writes the same value back. Toggling the push switch stores its state
 * and also schedules or cancels the daily reminder through CommonUtil.
 */
package com.dratera.hl.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.dratera.hl.R;
import com.welvador.chinacalendar.display.widget.CustomSwitch;
import com.welvador.chinacalendar.utils.CommonUtil;
import com.mobclick.android.MobclickAgent;

/**
 * 设置界面：节日、节气显示与每日推送开关
 */
public class SettingActivity extends Activity implements View.OnClickListener,
		CustomSwitch.OnChangedListener, CompoundButton.OnCheckedChangeListener {

	private CheckBox gjFestivalCbx;
	private CheckBox ctFestivalCbx;
	private CheckBox solarCbx;
	private CustomSwitch pushSwitch;
	private SharedPreferences mPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_activity_setting);
		buildComponents();
	}

	/**
	 * 初始化组件
	 */
	private void buildComponents() {
		mPreferences = this.getSharedPreferences("chinaCalendar", Activity.MODE_PRIVATE);
		((Button) findViewById(R.id.topbar_right)).setVisibility(View.GONE);
		Button backBtn = (Button) findViewById(R.id.topbar_left);
		backBtn.setBackgroundResource(R.drawable.topbar_sel_back);
		backBtn.setOnClickListener(this);

		((LinearLayout) findViewById(R.id.setting_open_appstore))
				.setOnClickListener(this);

		gjFestivalCbx = (CheckBox) findViewById(R.id.setting_gjfestival);
		ctFestivalCbx = (CheckBox) findViewById(R.id.setting_ctfestival);
		solarCbx = (CheckBox) findViewById(R.id.setting_solar);
		pushSwitch = (CustomSwitch) findViewById(R.id.setting_push_switch);

		gjFestivalCbx.setOnCheckedChangeListener(this);
		ctFestivalCbx.setOnCheckedChangeListener(this);
		solarCbx.setOnCheckedChangeListener(this);
		pushSwitch.setOnChangedListener(this);

		// Missing keys default to true, so on first launch every option is shown on. A stored
		// false leaves the control in whatever state the layout gives it.
		boolean check0 = mPreferences.getBoolean("gjjieri", true);
		boolean check1 = mPreferences.getBoolean("ctjieri", true);
		boolean check2 = mPreferences.getBoolean("solar", true);
		boolean check3 = mPreferences.getBoolean("push", true);
		if(check0){
			gjFestivalCbx.setChecked(true);
		}
		if(check1){
			ctFestivalCbx.setChecked(true);
		}
		if(check2){
			solarCbx.setChecked(true);
		}
		if(check3){
			pushSwitch.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_open_appstore:
			openAPPStoreOf();
			break;
		case R.id.topbar_left:
			this.finish();
			break;

		}

	}

	/**
	 * Opens the store page through a market URI. If no activity handles that URI, startActivity
	 * throws and the catch opens a web page instead.
	 */
	private void openAPPStoreOf() {
		try {
			String str = "market://details?id=com.cnisg.wukong";
			Intent localIntent = new Intent(Intent.ACTION_VIEW);
			localIntent.setData(Uri.parse(str));
			startActivity(localIntent);
		} catch (Exception e) {
			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.calendar-site.example/"));
			startActivity(it);
		}
	}

	@Override
	public void OnChanged(CustomSwitch wiperSwitch, boolean checkState) {
		switch (wiperSwitch.getId()) {
		case R.id.setting_push_switch:
			// Each toggle saves the new state and then schedules or cancels the reminder to match
			// it.
			mPreferences.edit().putBoolean("push", checkState).commit();
			if (checkState) {
				CommonUtil.everydayRemind(this);
			} else {
				CommonUtil.everydayUnRemind(this);
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton btn, boolean checkState) {
		// The key starts as "gjjieri", so the national-festival case needs no assignment of its
		// own.
		String key = "gjjieri";
		switch (btn.getId()) {
		case R.id.setting_gjfestival:
			break;
		case R.id.setting_ctfestival:
			key = "ctjieri";
			break;
		case R.id.setting_solar:
			key = "solar";
			break;
		}
		// commit writes synchronously on the calling thread, here the main thread.
		mPreferences.edit().putBoolean(key, checkState).commit();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

}
