/*
 * Downloads the update: on creation it starts an UpgradeDownloadTask with the stored "upgrade_url"
 * and the progress bar, and shows the stored version name. afterDownload hands the file at
 * CommonUtil.getUpgradePath to the package installer, shows a failure toast if that launch throws,
 * and closes the screen one second later. Closing the screen by the cancel button or any other way
 * cancels the task in onDestroy, and the back key is consumed.
 */
package com.welvador.chinacalendar.display.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dratera.hl.R;
import com.umeng.analytics.MobclickAgent;
import com.welvador.chinacalendar.utils.CommonUtil;
import com.welvador.chinacalendar.utils.DebugLog;
import com.welvador.chinacalendar.utils.ToastHelper;
import com.welvador.chinacalendar.utils.UpgradeDownloadTask;

import java.io.File;

public class UpgradeDownloadActivity extends Activity implements
		View.OnClickListener {
	private static final String TAG = "UpgradeDownloadActivity";
	private SharedPreferences mSpf;
	private TextView mVersionNameTv;
	private Button mCancelBtn;
	private ProgressBar mProgressBar;
	private UpgradeDownloadTask mDownloadTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade_download);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mSpf = getSharedPreferences("chinaCalendar",
				Context.MODE_PRIVATE);
		buildComponents();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upgrade_download_cancel_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return (keyCode == KeyEvent.KEYCODE_BACK) ? true : super.onKeyDown(
				keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mDownloadTask is set in onCreate, so it is non-null here; cancel(true) may interrupt a
		// running download when the screen closes.
		if (!mDownloadTask.isCancelled()) {
			mDownloadTask.cancel(true);
		}
	}

	private void buildComponents() {
		mVersionNameTv = (TextView) findViewById(R.id.upgrade_download_versionname_tv);
		mCancelBtn = (Button) findViewById(R.id.upgrade_download_cancel_btn);
		mCancelBtn.setOnClickListener(this);
		mProgressBar = (ProgressBar) findViewById(R.id.upgrade_download_progressbar);
		try {
			mVersionNameTv.setText(mSpf.getString("upgrade_versionName",
					""));
		} catch (Exception e) {
		}

		// With no stored URL the task receives an empty string.
		mDownloadTask = new UpgradeDownloadTask(this,
				mSpf.getString("upgrade_url", ""), mProgressBar);
		// The URL and progress bar go through the constructor, so execute gets an empty argument
		// array.
		mDownloadTask.execute(new String[0]);

	}
    /**
     * 下载结束后
     */
	public void afterDownload(){
    	try{
    		DebugLog.e(TAG, "版本下载路径："+CommonUtil.getUpgradePath(this));
    		Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(CommonUtil.getUpgradePath(this))), "application/vnd.android.package-archive");
            startActivity(intent);
    	}catch(Exception e){
    		// deleteOnExit only schedules removal for when the VM exits; the file stays on disk
    		// until then.
    		new File(CommonUtil.getUpgradePath(this)).deleteOnExit();
    		ToastHelper.showToast(this, R.string.upgrade_failure, Toast.LENGTH_SHORT);
    	}
        // finish is posted 1000 ms later on the looper of the calling thread, so it runs after
        // either the installer launch or the toast, whichever happened.
        new Handler().postDelayed(new Runnable() {            
            @Override
            public void run() {                
            	finish();
            }
        }, 1000);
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
