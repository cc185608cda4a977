/*
 * Shows a web page in a WebView with back, forward, home and refresh/stop controls, plus a bottom
 * share menu. onCreate clears the fullscreen flags, and buildComponents wires the buttons,
 * configures the WebView, loads the intent's "url" extra or the default home, and builds the share
 * dialog. The WebView callbacks keep the buttons, progress bar and title in step through
 * enableButton. Choosing a share target captures the WebView to a file and passes it to ShareSDK
 * with the title and link. The share listener reports the outcome to mHandlerShare as a code,
 * which shows a toast.
 */
package com.welvador.chinacalendar.display.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dratera.hl.R;
import com.umeng.analytics.MobclickAgent;
import com.welvador.chinacalendar.utils.CommonUtil;
import com.welvador.chinacalendar.utils.DebugLog;
import com.welvador.chinacalendar.utils.ToastHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressWarnings("deprecation")
public class BrowserActivity extends Activity implements View.OnClickListener {
	// Also used as the page name in the Umeng start and end calls.
	final String TAG = "BrowserActivity";

	// Set on the WebView in initWebView, where it replaces the default user agent for the page's
	// requests.
	private static final String USER_AGENT_PHONE = "Mozilla/5.0 (iPhone; CPU iPhone OS 8_0 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Mobile/13E238";

	private WebView mWebView;
	private TextView mTvTitle;
	private ProgressBar mProgressBar;
	private ImageView mBtnGoBack;
	private ImageView mBtnGoForward;
	private ImageView mBtnRefresh;
	private ImageView mBtnStop;
	private ImageView mBtnHome;
	// This is both the first page loaded and the target of the home button; buildComponents
	// replaces it when the intent carries a "url" extra.
	private String mHomeSite = "http://m.portal.example/";
	private Dialog mShareDialog;
	// Toggled by the menu key inside the share dialog: the first press only sets it, and a second
	// menu press or any other key dismisses the dialog.
	private boolean mShownDialog;

	// Each outcome becomes a message code for mHandlerShare instead of a direct UI call: 0 for
	// complete, 1 for cancel and 2 for error.
	private PlatformActionListener shareActionListener = new PlatformActionListener() {

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			DebugLog.e(TAG, "onError:"+arg2);
			mHandlerShare.sendEmptyMessage(2);
		}

		@Override
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			DebugLog.e(TAG, "onComplete");
			mHandlerShare.sendEmptyMessage(0);
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			DebugLog.e(TAG, "onCancel");
			mHandlerShare.sendEmptyMessage(1);
		}
	};

	// Built as a field of the activity, so it handles messages on the main looper; a what value
	// outside 0 to 2 shows nothing.
	private Handler mHandlerShare = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 0:
					ToastHelper.showToast(BrowserActivity.this, R.string.str_sharefrom_result_success, Toast.LENGTH_SHORT);
					break;
				case 1:
					ToastHelper.showToast(BrowserActivity.this, R.string.str_sharefrom_result_cancel, Toast.LENGTH_SHORT);
					break;
				case 2:
					ToastHelper.showToast(BrowserActivity.this, R.string.str_sharefrom_result_failure, Toast.LENGTH_SHORT);
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);

		// Clears FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS so the window shows the status bar and
		// lays out inside the system bars.
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		buildComponents();
	}

	// Resolved by reflection in buildComponents. When it stays null, the back key finishes the
	// activity without pausing the WebView first.
	private Method mMethodPause;

	@SuppressWarnings("unchecked")
	private void buildComponents() {
		try {
			// A SecurityException or NoSuchMethodException leaves the field null, and the activity
			// still works without it.
			mMethodPause = WebView.class.getMethod("onPause");
		} catch (SecurityException e1) {
			mMethodPause = null;
			e1.printStackTrace();
		} catch (NoSuchMethodException e1) {
			mMethodPause = null;
			e1.printStackTrace();
		}

		ImageView btnBack = (ImageView)findViewById(R.id.browser_iv_back);
		btnBack.setOnClickListener(this);
		ImageView btnShare = (ImageView)findViewById(R.id.browser_iv_share);
		btnShare.setOnClickListener(this);
		mTvTitle = (TextView)findViewById(R.id.browser_title);

		mBtnHome = (ImageView)findViewById(R.id.browser_btnhome);
		mBtnGoBack = (ImageView)findViewById(R.id.browser_btngoback);
		mBtnGoForward = (ImageView)findViewById(R.id.browser_btngoforward);
		mBtnRefresh = (ImageView)findViewById(R.id.browser_btnrefresh);
		mBtnStop = (ImageView)findViewById(R.id.browser_btnstop);

		mBtnHome.setOnClickListener(this);
		mBtnGoBack.setOnClickListener(this);
		mBtnGoForward.setOnClickListener(this);
		mBtnRefresh.setOnClickListener(this);
		mBtnStop.setOnClickListener(this);

		mProgressBar = (ProgressBar)findViewById(R.id.browser_progressbar);
		mWebView = (WebView)findViewById(R.id.browser_webview);

		// Runs before loadUrl so the user agent, JavaScript setting and clients are in place for
		// the first request.
		initWebView();

		// A non-null "url" extra becomes the home page, so the home button returns to it rather
		// than to the default.
		if(null!=getIntent().getStringExtra("url")){
			mHomeSite = getIntent().getStringExtra("url");
		}
		mWebView.loadUrl(mHomeSite);

		// Building the dialog here guarantees it exists before the share button can call show in
		// onClick.
		initShareDialog();
	}

	// Turns on JavaScript and DOM storage, turns off caching, keeps followed links inside this
	// view, and installs the clients that update the buttons, progress and title.
	private void initWebView() {
		WebSettings ws = mWebView.getSettings();
		ws.setUserAgentString(USER_AGENT_PHONE);
		ws.setJavaScriptEnabled(true);
		
		ws.setDomStorageEnabled(true); //启用了DOM storage API功能 - 本地缓存
		
		// LOAD_NO_CACHE fetches each page from the network and ignores cached copies.
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Refreshes back and forward availability once a page finishes, because the
				// history may have changed.
				enableButton();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Failed loads update the buttons as well, so the controls do not stay in their
				// loading state.
				enableButton();
			}

		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Below 100 the page is still loading, so the bar and the stop button show; for
				// example, 40 shows the bar at 40 with stop visible. At 100 the bar hides and
				// refresh takes the place of stop.
				if (newProgress < 100) {
					mProgressBar.setVisibility(View.VISIBLE);
					mProgressBar.setProgress(newProgress);
					mBtnStop.setVisibility(View.VISIBLE);
					mBtnRefresh.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.GONE);
					mBtnStop.setVisibility(View.GONE);
					mBtnRefresh.setVisibility(View.VISIBLE);
				}


			}

			@Override
			public void onReceivedTitle(WebView webView, String title) {
				super.onReceivedTitle(webView, title);
				// Falls back to the app name when the page reports no title.
				mTvTitle.setText(title == null ? getString(R.string.app_name) : title);
			}
		});

	}


	@TargetApi(11)
	public void setZoomControlGone(View view) {
		Class classType;
		Field field;
		try {
			classType = WebView.class;
			field = classType.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
			mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
			try {
				field.set(view, mZoomButtonsController);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	// Back and forward follow the WebView history. Refresh shows only when progress is exactly
	// 100, and stop takes the opposite visibility.
	private void enableButton() {
		mBtnGoBack.setEnabled(mWebView.canGoBack());
		mBtnGoForward.setEnabled(mWebView.canGoForward());
		mBtnRefresh.setVisibility(mWebView.getProgress()==100?View.VISIBLE:View.GONE);
		// isShown also requires every ancestor to be visible and the view to be attached, so stop
		// appears whenever refresh is not actually on screen.
		mBtnStop.setVisibility(mBtnRefresh.isShown()?View.GONE:View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.browser_iv_back:
			// Loading is stopped before finishing so the page stops fetching once the activity
			// closes.
			mWebView.stopLoading();
			finish();
			break;
		case R.id.browser_iv_share:
			mShareDialog.show();
			break;
		case R.id.browser_btnhome:
			mWebView.stopLoading();
			mWebView.loadUrl(mHomeSite);
			enableButton();
			break;
		case R.id.browser_btngoback:
			mWebView.goBack();
			enableButton();
			// When no history is left, the header shows a fixed string instead of the page title.
			if(!mWebView.canGoBack()){
				mTvTitle.setText(getString(R.string.news_recommend));
			}
			break;
		case R.id.browser_btnrefresh:
			mWebView.reload();
			enableButton();
			break;
		case R.id.browser_btnstop:
			mWebView.stopLoading();
			enableButton();
			break;
		case R.id.browser_btngoforward:
			mWebView.goForward();
			enableButton();
			break;
			case R.id.sharebtn_weixin_time:
			case R.id.sharebtn_weixin_session:
			case R.id.sharebtn_qq:
			case R.id.sharebtn_qzone:
			case R.id.sharebtn_sina:
			case R.id.sharebtn_tqq:
				// Each share button's tag must parse as an integer that shareByType handles (0 to
				// 5); a non-numeric tag throws NumberFormatException here.
				shareByType(Integer.parseInt(v.getTag().toString()));
				break;
			case R.id.sharebtn_dismiss:
				mShareDialog.dismiss();
				break;
			



		}
	}
	// The null check builds the dialog only once, so later calls do nothing.
	private void initShareDialog() {
		if (mShareDialog == null) {
			mShareDialog = new Dialog(this, R.style.BottomMenuStyle);
			View view = getLayoutInflater().inflate(R.layout.sharemethods_layout, null);

			Button btnWxTime = ((Button) view.findViewById(R.id.sharebtn_weixin_time));
			Button btnWxSession = ((Button) view.findViewById(R.id.sharebtn_weixin_session));
			Button btnWxQQ = ((Button) view.findViewById(R.id.sharebtn_qq));
			Button btnWxQzone = ((Button) view.findViewById(R.id.sharebtn_qzone));
			Button btnWxSina = ((Button) view.findViewById(R.id.sharebtn_sina));
			Button btnWxTqq = ((Button) view.findViewById(R.id.sharebtn_tqq));
			Button btnWxDismiss = ((Button) view.findViewById(R.id.sharebtn_dismiss));

			btnWxTime.setOnClickListener(this);
			btnWxSession.setOnClickListener(this);
			btnWxQQ.setOnClickListener(this);
			btnWxQzone.setOnClickListener(this);
			btnWxSina.setOnClickListener(this);
			btnWxTqq.setOnClickListener(this);
			btnWxDismiss.setOnClickListener(this);

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int iWidth = dm.widthPixels;
			int iHeight = dm.heightPixels;

			//屏幕尺寸较大时(宽度大于高度)设置子菜单的宽度为高度
			if (iWidth > iHeight) {
				iWidth = iHeight;
			}
			mShareDialog.setContentView(view, new LinearLayout.LayoutParams(iWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

			//将设置好的属性set回去
			Window w = mShareDialog.getWindow();
			w.setWindowAnimations(R.style.BottomMenuAnimStyle);
			WindowManager.LayoutParams lp = w.getAttributes();
			lp.x = 0;
			// An x of 0 and a y of the full screen height shift the window toward the bottom edge;
			// onWindowAttributesChanged applies the new attributes.
			lp.y = iHeight;
			mShareDialog.onWindowAttributesChanged(lp);
			//点击Alert Dismiss Dialog
			mShareDialog.setCanceledOnTouchOutside(true);

			// Focus in touch mode lets the inflated view receive key events, so the key listener
			// below can see them.
			view.setFocusableInTouchMode(true);
			view.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					switch (keyCode) {
						case KeyEvent.KEYCODE_MENU:
							if (!mShownDialog) {
								//show Dialog
								mShownDialog= true;
							} else {
								//Dismiss Dialog
								mShownDialog = false;
								mShareDialog.dismiss();
							}
							break;
						default:
							mShownDialog = false;
							mShareDialog.dismiss();
							break;
					}
					// Returning true consumes every key, back included, while the dialog content
					// has focus.
					return true;
				}
			});
		}
	}
	// Dismisses the menu, saves a screenshot of the WebView to a fixed file on external storage,
	// and then builds platform-specific parameters from the page title and URL. whichType 0 to 5
	// selects WeChat Moments, WeChat chat, QQ, QZone, Sina Weibo or Tencent Weibo; any other value
	// captures the screenshot but shares nothing.
	private void shareByType(int whichType) {
		mShareDialog.dismiss();

		Bitmap bitmap = CommonUtil.takeScreenShot(mWebView);
		// Every share writes to this same file name, and its absolute path is what each
		// setImagePath below reads.
		String sharePicPath = CommonUtil.bitmap2Byte2File(new File(Environment.getExternalStorageDirectory(), "chinacalendar_share.jpg"), bitmap).getAbsolutePath();

		String title = mWebView.getTitle();
		String link = mWebView.getUrl();
		// Left empty, so the body text of most targets is blank; Sina and Tencent Weibo build
		// their text with the link.
		String tips = "";

		Platform mPlatform = null;
		switch (whichType) {
			
			case 0://分享
				Wechat.ShareParams sp_wxtimeline = new Wechat.ShareParams();
				sp_wxtimeline.setTitle(tips);
				sp_wxtimeline.setText(tips);
				sp_wxtimeline.setImagePath(sharePicPath);//确保SDcard下面存在此张图片
				sp_wxtimeline.setUrl(link);
				sp_wxtimeline.setTitleUrl(link);
				sp_wxtimeline.shareType = Platform.SHARE_WEBPAGE;
				mPlatform = ShareSDK.getPlatform(WechatMoments.NAME);
				mPlatform.setPlatformActionListener(shareActionListener);
				mPlatform.share(sp_wxtimeline);
				break;

			case 1:
				// 分享微信会话
				Wechat.ShareParams sp_wxsession = new Wechat.ShareParams();
				sp_wxsession.setTitle(title);
				sp_wxsession.setText(tips);
				sp_wxsession.setImagePath(sharePicPath);//确保SDcard下面存在此张图片
				sp_wxsession.setUrl(link);
				sp_wxsession.setTitleUrl(link);
				sp_wxsession.shareType = Platform.SHARE_WEBPAGE;
				mPlatform = ShareSDK.getPlatform(Wechat.NAME);
				mPlatform.setPlatformActionListener(shareActionListener);
				mPlatform.share(sp_wxsession);
				break;

			case 2: // QQ
				QQ.ShareParams sp_qq = new QQ.ShareParams();
				sp_qq.setTitle(title);
				sp_qq.setText(tips);
				sp_qq.setUrl(link);
				sp_qq.setTitleUrl(link);
				sp_qq.setSite(getString(R.string.app_name));
				sp_qq.setImagePath(sharePicPath);//确保SDcard下面存在此张图片
				sp_qq.setShareType(Platform.SHARE_WEBPAGE);
				mPlatform = ShareSDK.getPlatform(QQ.NAME);
				mPlatform.setPlatformActionListener(shareActionListener);
				mPlatform.share(sp_qq);
				break;

			case 3: // 空间分享
				QZone.ShareParams sp = new QZone.ShareParams();
				sp.setTitle(title);
				sp.setTitleUrl(link);
				sp.setUrl(link);
				sp.setImagePath(sharePicPath);//确保SDcard下面存在此张图片
				sp.setText(tips);
				sp.setShareType(Platform.SHARE_WEBPAGE);
				// Uses a local Platform instead of mPlatform but attaches the same listener, so
				// the result toast still appears.
				Platform qzone = ShareSDK.getPlatform(QZone.NAME);
				qzone.setPlatformActionListener(shareActionListener);
				qzone.share(sp);
				break;
			

			case 4: // 新浪微博
				SinaWeibo.ShareParams sp_sina = new SinaWeibo.ShareParams();
				sp_sina.setTitle(title);
				// Sina is shared as an image, so the link travels only in the text; with empty
				// tips the text is a space followed by the URL.
				sp_sina.setText(tips + " " + link);
				sp_sina.setImagePath(sharePicPath);//确保SDcard下面存在此张图片
				sp_sina.setShareType(Platform.SHARE_IMAGE);
				mPlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
				mPlatform.setPlatformActionListener(shareActionListener);
				mPlatform.share(sp_sina);
				break;

			case 5: // 腾讯微博
				try {
					TencentWeibo.ShareParams sp_tqq = new TencentWeibo.ShareParams();
					sp_tqq.setTitle(title);
					// The text is the title, a space and the URL.
					sp_tqq.setText(title + " " + link);
					sp_tqq.setUrl(link);
					sp_tqq.setTitleUrl(link);
					sp_tqq.setSite(getString(R.string.app_name));
					sp_tqq.setImagePath(sharePicPath);//确保SDcard下面存在此张图片
					sp_tqq.setShareType(Platform.SHARE_WEBPAGE);
					mPlatform = ShareSDK.getPlatform(TencentWeibo.NAME);
					mPlatform.setPlatformActionListener(shareActionListener);
					mPlatform.share(sp_tqq);
				} catch (Exception e) {
					DebugLog.e(TAG, "腾讯微博分享失败:" + e.toString());
					mHandlerShare.sendEmptyMessage(2);
				}

				break;

		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes the activity instead of stepping back through the WebView history.
		// WebView.onPause is invoked by reflection first when it was found, and returning true
		// stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (null != mMethodPause) {
				try {
					mMethodPause.invoke(mWebView);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart/onResume here pair with onPageEnd/onPause below, so Umeng counts this
		// activity as a page.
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
