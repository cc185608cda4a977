/*
 * Shows a title and body passed as extras in a full-width, content-high window with a cancel
 * button. When opened with the month-calendar mark, it also shows an open button. Open returns
 * RESULT_OK with the caller's NAME_SELECTDAY extra copied back, while cancel finishes without
 * setting a result. Every finish plays the bottom-menu animations.
 */
package com.welvador.chinacalendar.display.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dratera.hl.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 查看详细
 */
public class ScanDetailActivity extends Activity implements android.view.View.OnClickListener {
	private final static String TAG = "ScanDetailActivity";

	public static final String NAME_OPENMARK = "name_openmark";

	public static final String NAME_TITLE = "name_title";
	public static final String NAME_CONTENT = "name_content";
	public static final String NAME_SELECTDAY = "name_select_day";

	/**
	 * Values for the NAME_OPENMARK extra. A missing extra counts as OPENMARK_MAIN, which hides the
	 * open button.
	 */
	public static final int OPENMARK_MAIN = 0;
	public static final int OPENMARK_MONTHCALENDAR = 1;

	private int openMark;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scandetail_layout);

		// Keeps the full screen width but sizes the window's height to its content.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		buildComponents();
	}

	private void buildComponents() {
		((Button) findViewById(R.id.btn_detail_cancel)).setOnClickListener(this);
		Button openBtn = (Button) findViewById(R.id.btn_detail_open);
		openBtn.setOnClickListener(this);

		Intent intent = getIntent();
		if (null != intent) {
			openMark = intent.getIntExtra(NAME_OPENMARK, OPENMARK_MAIN);
			openBtn.setVisibility(OPENMARK_MONTHCALENDAR == openMark ? View.VISIBLE : View.GONE);

			// A missing title or content extra shows as empty text.
			String title = intent.getStringExtra(NAME_TITLE);
			String content = intent.getStringExtra(NAME_CONTENT);
			((TextView) findViewById(R.id.detail_title)).setText(title == null ? "" : title);
			((TextView) findViewById(R.id.detail_content)).setText(content == null ? "" : content);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_detail_open:
			Intent intent = new Intent();
			// Passes the selected day through unchanged from the starting intent, or null if it
			// was never given.
			intent.putExtra(NAME_SELECTDAY, this.getIntent().getStringExtra(NAME_SELECTDAY));
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.btn_detail_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Overridden so that any path calling finish(), both buttons included, plays the same exit
	 * animation.
	 */
	@Override
	public void finish() {
		super.finish();

		overridePendingTransition(R.anim.bottommenu_in_anim, R.anim.bottommenu_out_anim);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
