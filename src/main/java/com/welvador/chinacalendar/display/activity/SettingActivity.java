/*
 * Shows the settings screen, reading four flags from the shared "chinaCalendar" preferences into
 * three check boxes and a custom switch, and writing each change back at once with commit.
 * Switching "push" also adds or removes the daily push through EverydayPushUtil. The update button
 * either builds an UpgradeTask or, once onResume has found "upgrade_ignore" set by
 * UpgradeContentActivity, installs the stored package or opens UpgradeDownloadActivity. A banner
 * ad is added to a bottom container whose visibility follows the ad load result.
 */
package com.welvador.chinacalendar.display.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dratera.hl.R;
import com.umeng.analytics.MobclickAgent;
import com.welvador.chinacalendar.display.widget.CustomSwitch;
import com.welvador.chinacalendar.utils.CommonUtil;
import com.welvador.chinacalendar.utils.DebugLog;
import com.welvador.chinacalendar.utils.UpgradeTask;
import com.welvador.chinacalendar.utils.push.EverydayPushUtil;

import java.io.File;

public class SettingActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, CustomSwitch.OnChangedListener {
	final String TAG = "SettingActivity";
	private SharedPreferences mSpf;
	private CheckBox mCbxGjjr;
	private CheckBox mCbxCtjr;
	private CheckBox mCbxJq;
	private CustomSwitch mSwitchPush;
	private Button mUpgradeBtn;
	//已提示过新版本，点击时直接安装或进入下载
	private boolean mUpgradeDownload = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// The upgrade screens open this same preference file, which is how the upgrade flag and
		// version name reach this screen.
		mSpf = getSharedPreferences("chinaCalendar", Context.MODE_PRIVATE);
		buildComponents();
		showBannerAd();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		// Only request code 2 with RESULT_OK is handled, by opening the file at
		// CommonUtil.getUpgradePath in the package installer; any other code or result does
		// nothing.
		case 2:
			if(resultCode==Activity.RESULT_OK){
				Intent intent = new Intent();
				// NEW_TASK starts the installer in its own task rather than on top of this
				// activity's stack.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(CommonUtil.getUpgradePath(this))), "application/vnd.android.package-archive");
				startActivity(intent);
			}
			break;
		}
		
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_btn_update:{
			// mUpgradeDownload turns true only in onResume, once "upgrade_ignore" has been stored;
			// until then a click always starts a new check.
			if(mUpgradeDownload){
				String downloadPath = CommonUtil.getUpgradePath(this);
				File downloadFile = new File(downloadPath);
				// An existing file at the upgrade path goes straight to the installer; if it is
				// missing, the download screen fetches it again.
				if(downloadFile.exists()){
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(downloadPath)), "application/vnd.android.package-archive");
					startActivity(intent);
				}else{
					Intent intent = new Intent(this,UpgradeDownloadActivity.class);
					startActivity(intent);
				}
				
			}else{
				// The task is only constructed here and never stored or executed by this class.
				new UpgradeTask(this, false);
			}
			break;
		}
		case R.id.topbar_common_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void buildComponents() {
		((TextView) findViewById(R.id.topbar_common_title))
				.setText(R.string.menu_setting);
		((Button) findViewById(R.id.topbar_common_back)).setOnClickListener(this);
		mUpgradeBtn = (Button)findViewById(R.id.setting_btn_update);
		mUpgradeBtn.setOnClickListener(this);
		

		mCbxGjjr = (CheckBox) findViewById(R.id.setting_cbx0);
		mCbxCtjr = (CheckBox) findViewById(R.id.setting_cbx1);
		mCbxJq = (CheckBox) findViewById(R.id.setting_cbx2);
		mSwitchPush = (CustomSwitch) findViewById(R.id.setting_switch);
		mCbxGjjr.setOnCheckedChangeListener(this);
		mCbxCtjr.setOnCheckedChangeListener(this);
		mCbxJq.setOnCheckedChangeListener(this);
		mSwitchPush.setOnChangedListener(this);

		// Every key defaults to true, so on a first run all three options and the push switch
		// appear on.
		boolean check0 = mSpf.getBoolean("gjjieri", true);
		boolean check1 = mSpf.getBoolean("ctjieri", true);
		boolean check2 = mSpf.getBoolean("solar", true);
		boolean check3 = mSpf.getBoolean("push", true);

		// The check box listeners are attached above, so a state change here calls
		// onCheckedChanged, which writes the same value back.
		mCbxGjjr.setChecked(check0);
		mCbxCtjr.setChecked(check1);
		mCbxJq.setChecked(check2);
		mSwitchPush.setChecked(check3);

	}

	@Override
	public void OnChanged(CustomSwitch wiperSwitch, boolean checkState) {
		switch (wiperSwitch.getId()) {
		case R.id.setting_switch:
			// The value is committed synchronously before the push is added or removed.
			mSpf.edit().putBoolean("push", checkState).commit();
			if(checkState){
				EverydayPushUtil.addPush(this);
			}else{
				EverydayPushUtil.removePush(this);
			}
			
			break;

		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The key starts as "gjjieri", so an id outside the three cases writes to that key.
		String key = "gjjieri";
		switch (buttonView.getId()) {
		case R.id.setting_cbx0:
			key = "gjjieri";
			break;
		case R.id.setting_cbx1:
			key = "ctjieri";
			break;

		case R.id.setting_cbx2:
			key = "solar";
			break;
		default:
			break;
		}
		mSpf.edit().putBoolean(key, isChecked).commit();
	}


	/**
	 * Kept as a field so the ad listener callbacks can change its visibility.
	 */
	private RelativeLayout mAdLayout;

	private void showBannerAd() {
		mAdLayout = (RelativeLayout) findViewById(R.id.layout_ad_contain);
		
		final AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(getString(R.string.admob_banner)); 
		
		AdRequest adRequest = new AdRequest.Builder()
		.build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener(){
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				DebugLog.e(TAG, "onAdClosed" );
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				System.out.println();
				DebugLog.e(TAG, "onAdFailedToLoad："+errorCode );
				// A failed load hides the container so it takes no room; onAdLoaded makes it
				// visible again.
				mAdLayout.setVisibility(View.GONE);
			}
			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				DebugLog.e(TAG, "onAdLeftApplication" );
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				DebugLog.e(TAG, "onAdLoaded" );
				mAdLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				DebugLog.e(TAG, "onAdOpened" );
			}
		});
		// The ad view fills the container and is pinned to its bottom edge.
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mAdLayout.addView(adView, rllp);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// Checked in onResume rather than onCreate, so returning from the update details screen
		// relabels the button as updateto_latest followed by the stored version name (empty if
		// none).
		boolean upgradeIgnore = mSpf.getBoolean("upgrade_ignore", false);
		if(upgradeIgnore){
			mUpgradeDownload = true;
			mUpgradeBtn.setText(getString(R.string.updateto_latest)+mSpf.getString("upgrade_versionName", ""));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// These calls pair with the onPageStart and onResume calls made in onResume.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
}
