/*
 * Hosts a vertical day-by-day calendar pager with one MFragment per day index, where an index
 * counts days since 1970 and the pager starts at today's index. The shown date is kept as a
 * year-month-day string in mCurrentDateStr and split into current and temp year, month and day
 * fields. The wheel date dialog edits the temp fields, and onConfirmChoiceDate moves the pager by
 * the day difference. A bottom menu dialog opens other screens or the share flow, which fills a
 * share layout, saves a screenshot of it as a JPEG and offers it through ShareSNSDialog. onCreate
 * also loads a banner and a splash interstitial and starts daily push and JPush tags, and onResume
 * registers an accelerometer listener that jumps back to today on a strong shake.
 */
package com.welvador.chinacalendar.display.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.ShareSDK;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dratera.hl.R;
import com.umeng.analytics.MobclickAgent;
import com.welvador.chinacalendar.app.AppContext;
import com.welvador.chinacalendar.app.Controller;
import com.welvador.chinacalendar.display.widget.DirectionalViewPager;
import com.welvador.chinacalendar.display.widget.TosAdapterView;
import com.welvador.chinacalendar.display.widget.TosGallery;
import com.welvador.chinacalendar.display.widget.WheelTextView;
import com.welvador.chinacalendar.display.widget.WheelView;
import com.welvador.chinacalendar.display.widget.vp.MFragment;
import com.welvador.chinacalendar.display.widget.vp.MFragmentAdapter;
import com.dratera.utils.CalendarUtil;
import com.welvador.chinacalendar.utils.CommonUtil;
import com.welvador.chinacalendar.utils.DebugLog;
import com.welvador.chinacalendar.utils.FileUtil;
import com.welvador.chinacalendar.utils.ShareSNSDialog;
import com.welvador.chinacalendar.utils.ShareTools;
import com.welvador.chinacalendar.utils.TimeUtil;
import com.welvador.chinacalendar.utils.ToastHelper;
import com.welvador.chinacalendar.utils.push.EverydayPushUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Lint is silenced for the null-root inflates in the dialog builders and for the anonymous Handler
 * subclasses.
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private final String TAG = "MainActivity";

	// Request codes for startActivityForResult; onActivityResult acts only on FORRESULT_MONTH and
	// FORRESULT_YIJI, and it reads a date string from each.
	public static final int FORRESULT_MONTH = 0;
	public static final int FORRESULT_SHARE = 1;
	public static final int FORRESULT_RICHENG = 2;
	public static final int FORRESULT_YIJI = 3;
	public static final int FORRESULT_BROWSER = 4;
	public static final int FORRESULT_SETTING = 5;
	public static final int FORRESULT_NEWS = 6;

	// Date of the shown page as three parts joined by "-". setYearMonthDay splits it and needs all
	// three parts. It stays empty until buildComponents sets it.
	private String mCurrentDateStr = "";
	// Pending wheel picks; they only reach the pager when the dialog's finish button passes them
	// to onConfirmChoiceDate.
	private String mTempYear = "";
	private String mTempMonth = "";
	private String mTempDay = "";
	// Parts of the shown page's date; prepareChoiceDateDialog matches them against the wheel
	// arrays to preselect items.
	private String mCurrentYear = "";
	private String mCurrentMonth = "";
	private String mCurrentDay = "";

	// Index i holds the fragment for day i counted from 1970, so pager positions and day offsets
	// share one scale.
	public final List<MFragment> mFragments = new ArrayList<MFragment>();
	// Computed once when the activity object is created; it is the start page, the shake target
	// and the base for page-to-date offsets.
	public final int mSince1970ToToday = TimeUtil
			.getDaysSince1970ToToday();

	// Message id for mHandlerJpush; the tag callback reuses it to retry.
	private final static int MSG_SET_TAGS = 1001;

	// Shared by the key listeners of both dialogs: the first MENU press sets it, and the next key
	// press clears it and dismisses the dialog.
	private boolean mShownDialog = false;

	private Dialog mMenuDialog;
	private ShareSNSDialog mShareSNSDialog;
	private Dialog mDateChoiceDialog;
	private WheelView mWheelYear;
	private WheelView mWheelMonth;
	private WheelView mWheelDay;
	// Holds "1970" through "2049": index 0 is 1970 and index 79 is 1970 + 79.
	private String[] mArrYear = new String[80];
	private String[] mArrMonth = new String[12];
	// Starts as 31 empty slots; prepareChoiceDateDialog and resetDayListByWheel replace it with an
	// array sized to the chosen month.
	private String[] mArrDay = new String[31];
	private WheelViewAdapter mAdapterYear;
	private WheelViewAdapter mAdapterMonth;
	private WheelViewAdapter mAdapterDay;

	private CalendarUtil mCalendarUtil;
	private SharedPreferences mSpf;
	private DirectionalViewPager mViewPager;

	// Pager index of the shown page; onPageSelected sets it and onConfirmChoiceDate shifts it by a
	// day difference.
	private int mCurrentPosition;
	private SensorManager mSensorManager;
	private SensorListener mSensorListener;

	// Static, so one banner and its current parent are shared by every MainActivity instance until
	// onDestroy clears them.
	private static AdView mAdView = null;
	public static RelativeLayout mParentOfAdView = null;
	// Moves the single banner view into the given parent. The old parent is hidden and the view
	// detached first, because a view with a parent cannot be added to another one. Call this only
	// after onCreate has created mAdView.
	public static void showBannerAd(RelativeLayout parentOfAdView){
		if(mParentOfAdView != null){
			mParentOfAdView.setVisibility(View.GONE);
			mParentOfAdView.removeView(mAdView);
		}
		mParentOfAdView = parentOfAdView;
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mParentOfAdView.addView(mAdView,rllp);
		mParentOfAdView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Registers this activity with Controller; onTurnUrl and the JPush resume below reach it
		// through Controller, and onDestroy clears it.
		Controller.getInstance().setMainActivity(MainActivity.this);

		// Built and requested here so the banner is already loading when showBannerAd later
		// attaches it somewhere.
		mAdView = new AdView(this);
		mAdView.setAdSize(AdSize.BANNER);
		mAdView.setAdUnitId(getString(R.string.admob_banner));
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Started before the version check below, because that check may clear mEnableShowAd
		// before the asynchronous interstitial load finishes.
		showSplashAd();

		// The calendar helper and preferences come from the application object, so they are shared
		// with the rest of the app.
		AppContext appContext = (AppContext) getApplication();
		mCalendarUtil = appContext.mCalendarUtil;
		mSpf = appContext.mSpf;

		// 摇一摇向量管理初始化
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensorListener = new SensorListener();

		// The preference defaults to true, so daily push is added unless it was turned off.
		if (mSpf.getBoolean("push", true)) {
			// （每）日推送
			DebugLog.e(TAG, "~每~日~推~送~");
			EverydayPushUtil.addPush(this);
		}

		// 初始化sharesdk基本环境
		ShareSDK.initSDK(this);
		// Timeouts are in milliseconds: 5 s to connect and 10 s to read.
		ShareSDK.setConnTimeout(5000);
		ShareSDK.setReadTimeout(10000); // 10秒

		// 环境初始时间
		mHandler.sendEmptyMessage(9990);

		// Builds the dialogs and the pager; onResume and the menu handlers rely on the fields set
		// here.
		buildComponents();

		// On the first run, or when the version code changes, store the new code, open the guide
		// and drop the splash layer, leaving full screen, and let no interstitial show over them.
		int currentVersionCode = CommonUtil
				.getApplicationVersionCode(this);
		// The default of -1 never matches a real version code, so a first install always takes
		// this branch.
		int savedVersionCode = mSpf.getInt("version", -1);
		if (currentVersionCode != savedVersionCode) {
			mSpf.edit().putInt("version", currentVersionCode).commit();
			startActivity(new Intent(MainActivity.this, GuiderActivity.class));
			mSpf.edit().putBoolean("created_deskshort_wangzhidaohang", true)
					.commit();
			cancelFullScreen();
			findViewById(R.id.launcher_adsLayout).setVisibility(View.GONE);
			mEnableShowAd = false;
		}

		// JPush push
		JPushInterface.init(getApplicationContext());
		// The single "android" tag goes through mHandlerJpush so the first attempt and the delayed
		// retry use the same path.
		Set<String> tagSet = new LinkedHashSet<String>();
		tagSet.add("android");
		mHandlerJpush.sendMessage(mHandlerJpush.obtainMessage(MSG_SET_TAGS,
				tagSet));
		// Controller returns this activity here, because it was registered at the top of onCreate.
		JPushInterface.resumePush(Controller.getInstance().getMainActivity()
				.getApplicationContext());

		// A "url" extra opens the in-app browser at once; onTurnUrl removes the extra afterwards.
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			onTurnUrl(url);
		}
	}

	// Cleared whenever the splash layer is dropped, so an interstitial that finishes loading later
	// is not shown.
	boolean mEnableShowAd = true;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9990:
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};

	// Covers the screen with the splash layer while an interstitial loads. Setting a click
	// listener makes the layer consume touches; onClick has no case for its id, so clicks do
	// nothing.
	private void showSplashAd() {
		final RelativeLayout mAdsParent = (RelativeLayout) findViewById(R.id.launcher_adsLayout);
		mAdsParent.setOnClickListener(this);
		
		// After 15000 ms, if the layer is still visible because no ad event ended it, the splash
		// is closed and any later interstitial is blocked.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				RelativeLayout mAdsParent = (RelativeLayout) findViewById(R.id.launcher_adsLayout);
				if(mAdsParent.getVisibility() == View.VISIBLE){
					cancelFullScreen();
					mAdsParent.setVisibility(View.GONE);
					mEnableShowAd = false;
				}
			}
		}, 15000);

		final InterstitialAd interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.admob_inter));

		// Closing the ad and failing to load both restore the window and hide the layer, so the
		// splash ends either way.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				DebugLog.e(TAG, "onAdClosed");
				cancelFullScreen();
				mAdsParent.setVisibility(View.GONE);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				System.out.println();
				DebugLog.e(TAG, "onAdFailedToLoad：" + errorCode);
				cancelFullScreen();
				mAdsParent.setVisibility(View.GONE);
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				DebugLog.e(TAG, "onAdLeftApplication");
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				DebugLog.e(TAG, "onAdLoaded");
				// Shows only while the splash is still wanted and before onDestroy has set
				// isFinished.
				if (mEnableShowAd && !isFinished) {
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
						// The layer is hidden 250 ms after show(), so it stays until the
						// interstitial covers the screen.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mAdsParent.setVisibility(View.GONE);
							}
						}, 250);
					}
				}
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				DebugLog.e(TAG, "onAdOpened");
			}
		});

		// Loading is asynchronous; the listener above runs when the request resolves.
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	// Removes FLAG_FULLSCREEN through the attributes and also clears FLAG_LAYOUT_NO_LIMITS. It
	// runs when the splash ends by timeout, first run, ad close or load failure.
	private void cancelFullScreen() {
		WindowManager.LayoutParams attr = MainActivity.this.getWindow()
				.getAttributes();
		attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN); // 取消全屏设置
		MainActivity.this.getWindow().setAttributes(attr);
		MainActivity.this.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 摇一摇监听注册
		mSensorManager.registerListener(mSensorListener, mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);

		try {
			// Refreshes the festival display of the current page; any exception from it is
			// ignored.
			mFragments.get(mCurrentPosition).whetherShowFestival();
		} catch (Exception e) {
		}

		// Umeng page and session timing; each start here is paired with the end calls in onPause.
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		// 摇一摇监听取消
		mSensorManager.unregisterListener(mSensorListener);

		MobclickAgent.onPageEnd(TAG); // 统计页面
		MobclickAgent.onPause(this); // 统计时长
	}

	@Override
	public void onStop() {
		super.onStop();
		// 摇一摇监听取消
		mSensorManager.unregisterListener(mSensorListener);
	}

	boolean isFinished = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the Controller reference so it does not keep a destroyed activity.
		Controller.getInstance().setMainActivity(null);
		// The banner statics hold this activity's views, unless a newer MainActivity holds them.
		if (mAdView != null && mAdView.getContext() == this) {
			mAdView = null;
			mParentOfAdView = null;
		}
		System.gc();
		// Read by the interstitial's onAdLoaded so an ad that loads late does not show over a
		// destroyed activity.
		isFinished = true;
		DebugLog.e(TAG, "- MainActivity onDestroy -");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both handled screens return a date string that onConfirmChoiceDate turns into a pager
		// jump; on RESULT_OK, data must be non-null.
		switch (requestCode) {
		case FORRESULT_MONTH:
			if (resultCode == Activity.RESULT_OK) {
				onConfirmChoiceDate(data.getStringExtra("name_select_day"));
			}
			break;
		case FORRESULT_YIJI:
			if (resultCode == Activity.RESULT_OK) {
				onConfirmChoiceDate(data.getStringExtra(YiJiActivity.NAME_SELECTDAY));
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Menu buttons that open a screen also dismiss the menu afterwards; turnToShare dismisses
		// it itself.
		switch (v.getId()) {
		case R.id.menubtn_share: // 分享
			turnToShare();
			break;
		case R.id.menubtn_month: // 月历
			startActivityForResult(new Intent(MainActivity.this,
					MonthlyCalendarActivity.class), FORRESULT_MONTH);
			mMenuDialog.dismiss();
			break;
		case R.id.menubtn_richeng: // 日程
			startActivityForResult(new Intent(MainActivity.this,
					RiChengActivity.class), FORRESULT_RICHENG);
			mMenuDialog.dismiss();
			break;
		case R.id.menubtn_yiji: // 宜忌
			startActivityForResult(new Intent(MainActivity.this,
					YiJiActivity.class), FORRESULT_YIJI);
			mMenuDialog.dismiss();
			break;
		case R.id.menubtn_browser: // 浏览器
			startActivityForResult(new Intent(MainActivity.this,
					BrowserActivity.class), FORRESULT_BROWSER);
			mMenuDialog.dismiss();
			break;
		case R.id.menubtn_setting: // 设置
			startActivityForResult(new Intent(MainActivity.this,
					SettingActivity.class), FORRESULT_SETTING);
			mMenuDialog.dismiss();
			break;
		case R.id.menubtn_dismiss: // 取消
			mMenuDialog.dismiss();
			break;
		case R.id.btn_selectrq: // 菜单
			onShowMenuDialog();
			break;
		case R.id.btn_news_category: // 新闻分类
			startActivityForResult(new Intent(MainActivity.this,
					NewsCategoryActivity.class), FORRESULT_MONTH);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 外部url调用
	 * 
	 * @param url
	 */
	public void onTurnUrl(String url) {
		// FLAG_ACTIVITY_NEW_TASK starts the browser in a new task. The extra is then removed from
		// the main activity's intent so later reads of that intent no longer find it.
		Intent intent = new Intent(this, BrowserActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("url", url);
		startActivity(intent);
		Controller.getInstance().getMainActivity().getIntent()
				.removeExtra("url");
	}

	public void onShowMenuDialog() {
		mMenuDialog.show();
	}

	public void onShowChoiceDateDialog() {
		// The wheels are re-synced to the shown page's date before every show.
		prepareChoiceDateDialog();
		mDateChoiceDialog.show();
	}

	private void turnToShare() {
		mMenuDialog.dismiss();

		// Positions 18 to 26 of this list fill the share card, so the list must have at least 27
		// entries.
		List<String> sharelist = mCalendarUtil.getCurrentPageData(
				CalendarUtil.TYPE_SELECTDAY, mCurrentDateStr);
		// The adapter hands back the fragment at the current item, whose zc, yi and ji texts go on
		// the card.
		MFragment fragment = (MFragment) mViewPager.getAdapter().instantiateItem(mViewPager, mViewPager.getCurrentItem());

		TextView tv_month_nl = (TextView) findViewById(R.id.share_tv_month_nl);
		TextView tv_year_nl = (TextView) findViewById(R.id.share_tv_year_nl);
		TextView tv_year_sx = (TextView) findViewById(R.id.share_tv_year_sx);
		TextView tv_month_gz = (TextView) findViewById(R.id.share_tv_month_gz);
		TextView tv_day_gz = (TextView) findViewById(R.id.share_tv_day_gz);
		TextView tv_day = (TextView) findViewById(R.id.share_tv_day);
		TextView tv_yearmonthday = (TextView) findViewById(R.id.share_tv_yearmonthday);
		TextView tv_week = (TextView) findViewById(R.id.share_tv_week);
		TextView tv_zc = (TextView) findViewById(R.id.share_tv_zc);
		TextView tv_yi = (TextView) findViewById(R.id.share_tv_yi);
		TextView tv_ji = (TextView) findViewById(R.id.share_tv_ji);
		TextView tv_festival = (TextView) findViewById(R.id.share_tv_festival);

		tv_month_nl.setText(sharelist.get(18));
		tv_year_nl.setText(sharelist.get(19));
		tv_year_sx.setText(sharelist.get(20));
		tv_month_gz.setText(sharelist.get(21));
		tv_day_gz.setText(sharelist.get(22));
		tv_day.setText(sharelist.get(23));
		tv_yearmonthday.setText(sharelist.get(24));
		tv_week.setText(sharelist.get(25));
		tv_zc.setText(fragment.getZc());
		tv_yi.setText(fragment.getYi());
		tv_ji.setText(fragment.getJi());
		tv_festival.setText(sharelist.get(26));

		// The screenshot is taken after all texts are set, so it captures the filled card.
		Bitmap bitmap = CommonUtil
				.takeScreenShot(findViewById(R.id.layout_share_content));

		// A fixed file name, overwritten on every share; the share dialog callback rebuilds the
		// same path to send it.
		File shareFile = new File(FileUtil.getExternalScreenshotDirectPath(),
				"chinacalendar_share.jpg");
		CommonUtil.bitmap2Byte2File(shareFile, bitmap).getAbsolutePath();

		mShareSNSDialog.show();
	}

	// Dialogs are built first because the menu and date handlers use them. The loop runs through
	// total inclusive, so a total of N gives N + 1 fragments, indices 0 to N.
	private void buildComponents() {
		buildChoiceDateDialog();
		buildMenuDialog();
		((Button) findViewById(R.id.btn_selectrq)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_news_category))
				.setOnClickListener(this);

		int total = TimeUtil.getDaysFrom1970To2049();
		for (int i = 0; i <= Math.abs(total); i++) {
			mFragments.add(new MFragment(this, i));
		}

		mViewPager = (DirectionalViewPager) findViewById(R.id.main_viewpager);
		new MFragmentAdapter(getSupportFragmentManager(), // 获取界面管理器
				mViewPager, mFragments);
		mViewPager.setOnPageChangeListener(new DirectionalViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Turns the page index into a day offset from today. For example, today's index +
				// 3 gives bt = 3; TimeUtil.getYear(3) gives the date string, which setYearMonthDay
				// then splits.
				mCurrentPosition = position;
				int bt = position - mSince1970ToToday;
				mCurrentDateStr = TimeUtil.getYear(bt);
				setYearMonthDay();
				// 页面切换时进行广告显示刷新，刷新 pager 显示的那页(重建后是恢复的那页)
				((MFragment) mViewPager.getAdapter().instantiateItem(mViewPager, position)).reloadAndShowAd();
			}
		});
		// The position field is set along with the pager so the shake check and
		// onConfirmChoiceDate start from today's index.
		mCurrentPosition = mSince1970ToToday;
		mViewPager.setCurrentItem(mSince1970ToToday);

		// Offset 0 gives today's date string, so the fields match the start page.
		mCurrentDateStr = TimeUtil.getYear(0);
		setYearMonthDay();

		// Posted to the pager with a 50 ms delay, so the ad refresh for the first page runs after
		// the current message, not inside onCreate.
		mViewPager.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 初始页面进行广告显示刷新
				((MFragment) mViewPager.getAdapter().instantiateItem(mViewPager, mViewPager.getCurrentItem()))
						.reloadAndShowAd();
			}
		}, 50);

		mShareSNSDialog = new ShareSNSDialog(
				MainActivity.this,
				R.style.AlertDialogStyle,
				new ShareSNSDialog.OnEventTouchListener() {

					@Override
					public void clickView(int shareType, String activityPackName, String activityClassName) {
						// Rebuilds the screenshot path written by turnToShare; all share types
						// send this same file.
						ArrayList<Uri> imageUris = new ArrayList<Uri>();
						File shareFile = new File(
								FileUtil.getExternalScreenshotDirectPath(),
								"chinacalendar_share.jpg");
						imageUris.add(Uri.fromFile(shareFile));

						// 判断是否安装了应用
						if (ShareSNSDialog.SHARETYPE_MORE == shareType) {
							startActivity(ShareTools
							.getImagesTextShareIntentAll(
									shareFile.getAbsolutePath(),
									"#老黄历#"));
						} else if (!ShareTools.checkInstallation(
								MainActivity.this, activityPackName)) {
							ToastHelper.showToast(MainActivity.this,
									R.string.share_sns_not_install,
									Toast.LENGTH_SHORT);
							return;
						}
						// Each listed type opens the given package and class with the image and
						// the "#老黄历#" text.
						switch (shareType) {
						case ShareSNSDialog.SHARETYPE_WXTIMELINE:
						case ShareSNSDialog.SHARETYPE_WXSESSION:
						case ShareSNSDialog.SHARETYPE_SINAWEIBO:
						case ShareSNSDialog.SHARETYPE_QQ:
						case ShareSNSDialog.SHARETYPE_QQZONE:
							startActivity(ShareTools
							.getImagesTextShareIntent(
									activityPackName,
									activityClassName,
									imageUris,
									"#老黄历#"));
							break;
						}
					}
				});
	}

	private void buildChoiceDateDialog() {
		// Builds the dialog only once; later calls keep the existing one and its wheels.
		if (mDateChoiceDialog == null) {
			for (int i = 0; i < mArrYear.length; i++)
				mArrYear[i] = String.valueOf(1970 + i);
			// Months are zero-padded to two digits: i = 8 gives "09" and i = 9 gives "10", so
			// strings match the date parts built by the finish button.
			for (int i = 0; i < mArrMonth.length; i++)
				mArrMonth[i] = i < 9 ? "0" + String.valueOf(i + 1) : String
						.valueOf(i + 1);

			mDateChoiceDialog = new Dialog(this, R.style.BottomMenuStyle);
			View dialogView = getLayoutInflater().inflate(
					R.layout.selector_year_month_day, null);

			mWheelYear = (WheelView) dialogView.findViewById(R.id.wheelview_year);
			mWheelYear.setOnItemSelectedListener(new WheelListener(0));
			// Unselected items are drawn at 0.34 alpha, and the wheel wraps around at both ends.
			mWheelYear.setUnselectedAlpha(0.34f);
			mWheelYear.setScrollCycle(true);
			mAdapterYear = new WheelViewAdapter(mArrYear);
			mWheelYear.setAdapter(mAdapterYear);

			mWheelMonth = (WheelView) dialogView.findViewById(R.id.wheelview_month);
			mWheelMonth.setOnItemSelectedListener(new WheelListener(1));
			mWheelMonth.setUnselectedAlpha(0.34f);
			mWheelMonth.setScrollCycle(true);
			mAdapterMonth = new WheelViewAdapter(mArrMonth);
			mWheelMonth.setAdapter(mAdapterMonth);

			mWheelDay = (WheelView) dialogView.findViewById(R.id.wheelview_day);
			mWheelDay.setOnItemSelectedListener(new WheelListener(2));
			mWheelDay.setUnselectedAlpha(0.34f);
			mWheelDay.setScrollCycle(true);
			mAdapterDay = new WheelViewAdapter(mArrDay);
			mWheelDay.setAdapter(mAdapterDay);

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int iWidth = dm.widthPixels;
			int iHeight = dm.heightPixels;
			// Width is the shorter screen side, so a 1080x1920 screen gives 1080 in either
			// orientation.
			int menuWidth = iWidth > iHeight ? iHeight : iWidth;

			mDateChoiceDialog.setContentView(dialogView,
					new LinearLayout.LayoutParams(menuWidth,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			final Window window = mDateChoiceDialog.getWindow();
			window.setWindowAnimations(R.style.BottomMenuAnimStyle);
			final WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			// The window is placed with x 0 and a y offset equal to the screen height.
			wl.y = iHeight;
			mDateChoiceDialog.onWindowAttributesChanged(wl);
			mDateChoiceDialog.setCanceledOnTouchOutside(true);

			dialogView.setFocusableInTouchMode(true);
			dialogView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// First MENU press with the flag clear only sets it; any other key, or a
					// second press, clears it and dismisses. Returning true consumes every key,
					// back included.
					if (keyCode == KeyEvent.KEYCODE_MENU && !mShownDialog) {
						mShownDialog = true;
					} else {
						mShownDialog = false;
						mDateChoiceDialog.dismiss();
					}
					return true;
				}
			});

			// 事件处理
			// 取消
			((Button) dialogView.findViewById(R.id.btn_cancel))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mDateChoiceDialog.dismiss();
						}
					});
			// 选择
			((Button) dialogView.findViewById(R.id.btn_finish))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Joins the temp parts, for example "2015", "03", "07" into
							// "2015-03-07", and jumps there; the temp values then become current.
							onConfirmChoiceDate(new StringBuilder(mTempYear)
									.append("-").append(mTempMonth)
									.append("-").append(mTempDay).toString());
							mCurrentYear = mTempYear;
							mCurrentMonth = mTempMonth;
							mCurrentDay = mTempDay;
						}
					});
		}
	}

	private void buildMenuDialog() {
		// Same one-time build as the date dialog: shorter-side width, positioned by screen height,
		// and a key listener that shares the mShownDialog toggle.
		if (mMenuDialog == null) {
			mMenuDialog = new Dialog(this, R.style.BottomMenuStyle);
			View dialogView = getLayoutInflater().inflate(
					R.layout.menu_layout, null);

			((Button) dialogView.findViewById(R.id.menubtn_share))
					.setOnClickListener(this);
			((Button) dialogView.findViewById(R.id.menubtn_month))
					.setOnClickListener(this);
			((Button) dialogView.findViewById(R.id.menubtn_richeng))
					.setOnClickListener(this);
			((Button) dialogView.findViewById(R.id.menubtn_yiji))
					.setOnClickListener(this);
			((Button) dialogView.findViewById(R.id.menubtn_browser))
					.setOnClickListener(this);
			((Button) dialogView.findViewById(R.id.menubtn_setting))
					.setOnClickListener(this);
			((Button) dialogView.findViewById(R.id.menubtn_dismiss))
					.setOnClickListener(this);

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int iWidth = dm.widthPixels;
			int iHeight = dm.heightPixels;
			int menuWidth = iWidth > iHeight ? iHeight : iWidth;

			mMenuDialog.setContentView(dialogView,
					new LinearLayout.LayoutParams(menuWidth,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			final Window window = mMenuDialog.getWindow();
			window.setWindowAnimations(R.style.BottomMenuAnimStyle);
			final WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			wl.y = iHeight;
			mMenuDialog.onWindowAttributesChanged(wl);
			mMenuDialog.setCanceledOnTouchOutside(true);

			dialogView.setFocusableInTouchMode(true);
			dialogView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_MENU && !mShownDialog) {
						mShownDialog = true;
					} else {
						mShownDialog = false;
						mMenuDialog.dismiss();
					}
					return true;
				}
			});
		}
	}

	private void setYearMonthDay() {
		// Splits the date and copies each part into both current and temp, so the next dialog
		// starts from the shown page. It needs at least three "-" parts.
		String[] nums = mCurrentDateStr.split("-");
		mCurrentYear = nums[0];
		mTempYear = mCurrentYear;
		mCurrentMonth = nums[1];
		mTempMonth = mCurrentMonth;
		mCurrentDay = nums[2];
		mTempDay = mCurrentDay;
	}

	private void prepareChoiceDateDialog() {
		int yp = 0;
		// An index with no match stays 0, so a year outside 1970 to 2049 preselects "1970".
		for (int i = 0; i < mArrYear.length; i++) {
			if (mCurrentYear.equals(mArrYear[i])) {
				yp = i;
				break;
			}
		}

		int mp = 0;
		for (int i = 0; i < mArrMonth.length; i++) {
			if (mCurrentMonth.equals(mArrMonth[i])) {
				mp = i;
				break;
			}
		}

		int dp = 0;
		// The day list is rebuilt for the current month. If TimeUtil returns 30, the list is "01"
		// to "30". parseInt reads "03" as 3.
		int daycount = TimeUtil.getDaysByYearMonth(
				Integer.parseInt(mCurrentYear),
				Integer.parseInt(mCurrentMonth));
		mArrDay = new String[daycount];
		for (int i = 0; i < mArrDay.length; i++)
			mArrDay[i] = i < 9 ? "0" + String.valueOf(i + 1) : String
					.valueOf(i + 1);
		mAdapterDay = new WheelViewAdapter(mArrDay);
		mWheelDay.setAdapter(mAdapterDay);
		for (int i = 0; i < mArrDay.length; i++) {
			if (mCurrentDay.equals(mArrDay[i])) {
				dp = i;
				break;
			}
		}

		// Passing true animates the wheels to the found items.
		mWheelYear.setSelection(yp, true);
		mWheelMonth.setSelection(mp, true);
		mWheelDay.setSelection(dp, true);
	}

	private void onConfirmChoiceDate(String date) {

		// The pager moves by the difference in days between the new and old dates. If TimeUtil
		// returns 5, position 100 becomes 105; the sign convention comes from TimeUtil.
		String temp = mCurrentDateStr;
		mCurrentDateStr = date;
		int target = TimeUtil.getDaysFromA2B(mCurrentDateStr, temp, false);
		mCurrentPosition += target;
		mViewPager.setCurrentItem(mCurrentPosition);

		// Also runs when a date comes back from another screen, where the dialog may not be
		// showing.
		mDateChoiceDialog.dismiss();
	}

	// Keeps the day wheel matching the picked year and month. It rebuilds only when the day count
	// changes, and clamps the picked day: "31" moved to a 30-day month becomes "30", at index 29.
	private void resetDayListByWheel() {
		int daycount = TimeUtil.getDaysByYearMonth(
				Integer.parseInt(mTempYear), Integer.parseInt(mTempMonth));
		if (daycount != mArrDay.length) {
			mArrDay = new String[daycount];
			for (int i = 0; i < mArrDay.length; i++)
				mArrDay[i] = i < 9 ? "0" + String.valueOf(i + 1) : String
						.valueOf(i + 1);
			mAdapterDay = new WheelViewAdapter(mArrDay);
			mWheelDay.setAdapter(mAdapterDay);

			if (daycount <= Integer.valueOf(mTempDay)
					.intValue()) {
				mTempDay = mArrDay[daycount - 1];
				mWheelDay.setSelection(daycount - 1, false);
			} else {
				// The day still fits, so its 1-based value minus one is its wheel index; "15"
				// selects index 14.
				mWheelDay.setSelection(
						Integer.valueOf(mTempDay).intValue() - 1, false);
			}
		}
	}

	// Height is 40 dp, converted to pixels once in the constructor.
	private class WheelViewAdapter extends BaseAdapter {
		int mHeight = 40;
		String[] mData = null;

		public WheelViewAdapter(String[] data) {
			mHeight = WheelTextView
					.dipToPx(MainActivity.this, mHeight);
			mData = data;
		}

		@Override
		public int getCount() {
			return mData != null ? mData.length : 0;
		}

		@Override
		public View getItem(int arg0) {
			// Builds a fresh view on each call instead of reusing one.
			return getView(arg0, null, null);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WheelTextView textView = null;
			// Text size, color and gravity are set only on new views; a reused view keeps its
			// style and only gets new text.
			if (convertView == null) {
				convertView = new WheelTextView(MainActivity.this);
				convertView.setLayoutParams(new TosGallery.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
				textView = (WheelTextView) convertView;
				textView.setTextSize(17);
				textView.setTextColor(Color.DKGRAY);
				textView.setGravity(Gravity.CENTER);
			}

			String text = mData[position];
			if (textView == null)
				textView = (WheelTextView) convertView;
			textView.setText(text);

			return convertView;
		}

	}

	// mark 0, 1 and 2 tie the listener to the year, month and day wheels.
	private class WheelListener implements TosAdapterView.OnItemSelectedListener {
		private int mark;

		public WheelListener(int mark) {
			this.mark = mark;
		}

		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {
			((WheelTextView) view).setTextSize(20);

			// The selected child's tag is read as its index among the visible children. The
			// selected item grows to 20 and its two neighbours go back to 17.
			int index = Integer.parseInt(view.getTag().toString());
			int count = parent.getChildCount();
			if (index < count - 1) {
				((WheelTextView) parent.getChildAt(index + 1)).setTextSize(17);
			}
			if (index > 0) {
				((WheelTextView) parent.getChildAt(index - 1)).setTextSize(17);
			}
			// Year and month changes re-size the day list, because the number of days depends on
			// both.
			if (mark == 0) {
				mTempYear = mArrYear[position];
				resetDayListByWheel();
			} else if (mark == 1) {
				mTempMonth = mArrMonth[position];
				resetDayListByWheel();
			} else if (mark == 2) {
				// An exception from this lookup is ignored, so the temp day keeps its old value.
				try {
					mTempDay = mArrDay[position];
				} catch (Exception e) {
				}
			}
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> arg0) {
		}
	}

	private class SensorListener implements SensorEventListener {
		@Override
		public void onSensorChanged(SensorEvent event) {
			float[] values = event.values;
			float x = values[SensorManager.DATA_X];
			float y = values[SensorManager.DATA_Y];
			float z = values[SensorManager.DATA_Z];
			// Readings are in m/s², so 18 on any axis is close to twice gravity.
			int medumValue = 18; // 摇一摇触发阈值

			int sensorType = event.sensor.getType();
			// Acts only when the pager is not already on today. It jumps to today and re-syncs the
			// wheels.
			int target = mSince1970ToToday;
			if (sensorType == Sensor.TYPE_ACCELEROMETER
					&& target != mCurrentPosition) {
				if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
						|| Math.abs(z) > medumValue) {
					mViewPager.setCurrentItem(target);
					prepareChoiceDateDialog();
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	}

	@Override
	public void onBackPressed() {
		// mExitTime starts at 0, so the first press always shows the toast; a second press within
		// 2000 ms finishes the activity.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			ToastHelper.showToast(getApplicationContext(), R.string.exit_confirm, Toast.LENGTH_SHORT);
			mExitTime = System.currentTimeMillis();
		} else {
			ToastHelper.cancel();
			finish();
		}
	}

	/******************************  JPUSH  *******************************/
	private long mExitTime = 0;
	// Code 0 needs no action. Code 6002 resends the same tags through mHandlerJpush after 60,000
	// ms, and other codes are ignored.
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				break;
			case 6002: // 一分钟后重新设置标签
				mHandlerJpush.sendMessageDelayed(mHandlerJpush.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
				break;
			default:
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private final Handler mHandlerJpush = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_SET_TAGS:
				// A null alias is passed with the tags. msg.obj is cast to Set<String>, so every
				// MSG_SET_TAGS message must carry one.
				JPushInterface.setAliasAndTags(getApplicationContext(), null,
						(Set<String>) msg.obj, mTagsCallback);
				break;
			default:
				break;
			}
		}
	};
	
}
