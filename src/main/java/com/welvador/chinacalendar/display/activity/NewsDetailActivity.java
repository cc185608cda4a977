/*
 * Shows one news article: the intent supplies the current article and a pool of articles, the
 * presenter is asked for the article and answers through loadHtml or failed, and the activity
 * builds a fresh WebView for the HTML while picking up to six other pool items as recommendations.
 * Tapping a recommendation replaces mNewsModel and reruns loadNewsDetail, which tears down the
 * previous WebView first. A second, embedded web view plays the article's video URL when there is
 * one, and its chrome client moves the player's full-screen view into mVideoView in landscape.
 * Share buttons go through eventTouch to shareByType, whose outcome is shown as a toast via
 * mHandlerShare; two banner ads are added at setup.
 */
package com.welvador.chinacalendar.display.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.telritia.digest.display.view.INewsDetailView;
import com.telritia.digest.presenter.contract.INewsDetailPresenter;
import com.telritia.digest.presenter.implement.NewsDetailPresenter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dratera.hl.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.welvador.chinacalendar.app.AppContext;
import com.welvador.chinacalendar.display.widget.NoScrollWebView;
import com.welvador.chinacalendar.display.widget.ProgressWheel;
import com.welvador.chinacalendar.lib.news.ListViewForScrollView;
import com.welvador.chinacalendar.lib.news.ObservableScrollView;
import com.welvador.chinacalendar.lib.news.RecNewsAdapter;
import com.welvador.chinacalendar.model.News;
import com.welvador.chinacalendar.utils.API;
import com.welvador.chinacalendar.utils.DebugLog;
import com.welvador.chinacalendar.utils.StringUtil;
import com.welvador.chinacalendar.utils.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import taobe.tec.jcc.JChineseConvertor;

/**
 * Serves as the presenter's view, as the click listener for the top bar, share icons and share
 * dialog buttons, and as the item listener of the recommendation list, so all input arrives at
 * this one object.
 */
@SuppressLint({ "SimpleDateFormat", "InflateParams", "HandlerLeak" })
public class NewsDetailActivity extends FragmentActivity implements
		View.OnClickListener, INewsDetailView, AdapterView.OnItemClickListener {

	// Used both as the log tag and as the page name passed to the analytics agent in onResume and
	// onPause.
	final String TAG = "NewsDetailActivity";

	/** 引用外部逻辑 */
	private INewsDetailPresenter mINewsDetailPresenter;

	// Hosts the article, video player and recommendation list; it stays invisible until the
	// delayed fade-in posted by initViews.
	private ObservableScrollView mScrollView = null;

	// Null until the first loadHtml; loadHtml creates a new instance for each article, and
	// loadNewsDetail destroys the previous one before the next load.
	private WebView mWebView = null;
	private RelativeLayout mLayoutWebView = null;
	private ImageView mIvScrollTop = null;
	private ImageView mIvVideoThumb;
	private ProgressWheel mProgressWheelVideoDetail;

	private ListViewForScrollView mLvRec;
	private RecNewsAdapter mRecNewsAdapter;

	// The article on screen; onItemClick replaces it, and showBannerAd, loadNewsDetail and
	// shareByType all read it.
	private News mNewsModel = null;
	// Pool the recommendations are drawn from; it comes from the intent and is never refilled
	// here.
	private List<News> mNewsModels = new ArrayList<News>();
	// Same list instance the adapter holds, so it is cleared and refilled in place and followed by
	// notifyDataSetChanged rather than replaced.
	private List<News> mRecNews = new ArrayList<News>();

	private MWebChromeClient mWebchromeclient;
	private FrameLayout mVideoView;
	private NoScrollWebView mVideoWebView;
	// Non-null exactly while the video is in full screen; inCustomView relies on this.
	private View mWebCustomView;
	private WebChromeClient.CustomViewCallback mWebCustomViewCallback;

	/** Share模块 */
	private Dialog mShareDialog;
	// Toggled by the share dialog's key listener to let one menu key press through before a
	// dismiss.
	private boolean mShownDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsdetail);

		// Both extras are required: showBannerAd reads mNewsModel during initViews, and
		// loadNewsDetail iterates mNewsModels.
		mNewsModel = getIntent().getParcelableExtra("model");
		mNewsModels = getIntent().getParcelableArrayListExtra("array");

		initViews();
	}

	@Override
	public void onClick(View v) {
		eventTouch(v);
	}

	// Share icons on the page map to fixed type codes, while the share dialog's buttons carry
	// their code as a view tag; all codes go to the cases 0 to 5 of shareByType.
	public void eventTouch(View v) {
		switch (v.getId()) {
		case R.id.iv_scrolltotop:
			mScrollView.smoothScrollTo(0, 0);
			break;
		case R.id.topbar_common_back:
			// Loading a blank page into the video web view stops any playing video before the
			// activity finishes.
			mVideoWebView.loadUrl("about:blank");
			mVideoWebView = null;
			finish();
			break;
		case R.id.topbar_common_share:
			mShareDialog.show();
			break;
		case R.id.iv_share_weixin:

			shareByType(0);
			break;
		case R.id.iv_share_weixinfriend:
			shareByType(1);
			break;
		case R.id.iv_share_qzone:
			shareByType(3);
			break;
		case R.id.iv_share_weibo:
			shareByType(4);
			break;
		case R.id.sharebtn_weixin_time:
		case R.id.sharebtn_weixin_session:
		case R.id.sharebtn_qq:
		case R.id.sharebtn_qzone:
		case R.id.sharebtn_sina:
		case R.id.sharebtn_tqq:
			// Each dialog button's tag must parse as an integer, or Integer.parseInt throws
			// NumberFormatException.
			shareByType(Integer.parseInt(v.getTag().toString()));
			break;
		case R.id.sharebtn_dismiss:
			mShareDialog.dismiss();
			break;
		default:
			break;
		}
	}

	// Builds the share dialog first so the share button can show it, then adds ads, wires the
	// scroll-to-top button and recommendation list, sets up the video player, and finally posts
	// the first article load.
	private void initViews() {
		buildMenuDialog();
		findViewById(R.id.iv_share_weixin).setOnClickListener(this);
		findViewById(R.id.iv_share_weixinfriend).setOnClickListener(this);
		findViewById(R.id.iv_share_qzone).setOnClickListener(this);
		findViewById(R.id.iv_share_weibo).setOnClickListener(this);

		showBannerAd();

		((TextView) findViewById(R.id.topbar_common_title))
				.setText(R.string.news_detail_title);
		((Button) findViewById(R.id.topbar_common_back))
				.setOnClickListener(this);
		Button btnShare = (Button) findViewById(R.id.topbar_common_share);
		btnShare.setVisibility(View.VISIBLE);
		btnShare.setOnClickListener(this);

		/** 滚动视图 */
		mScrollView = (ObservableScrollView) findViewById(R.id.layout_scroll);
		mScrollView.setVisibility(View.INVISIBLE);
		mScrollView.setVerticalScrollBarEnabled(false);
		
		/** 滚动到顶部 */
		mIvScrollTop = (ImageView) findViewById(R.id.iv_scrolltotop);
		mIvScrollTop.setVisibility(View.INVISIBLE);
		mIvScrollTop.setOnClickListener(this);

		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Scroll distance beyond which the scroll-to-top button appears, three fifths of the
		// screen height; on a 1920-pixel-high screen that is 1152 pixels.
		final float distanceOfLimit = metrics.heightPixels * 3.0f / 5.0f;

		mScrollView
				.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
					@Override
					public void onScrollChanged(ObservableScrollView scrollView,
							int x, int scrollY, int oldx, int oldy) {
						// Acts only when the scroll position crosses the threshold against the
						// button's current state, so the fade is not restarted on every scroll
						// event inside one region.
						if ((scrollY > distanceOfLimit && mIvScrollTop.getVisibility() == View.INVISIBLE)
								|| (!(scrollY > distanceOfLimit) && mIvScrollTop
										.getVisibility() == View.VISIBLE)) {
							mIvScrollTop
									.setVisibility((!(scrollY > distanceOfLimit)) ? View.INVISIBLE
											: View.VISIBLE);

							// Fades from 0 to 1 when showing and from 1 to 0 when hiding;
							// fill-after keeps the final alpha once the 500 ms animation ends.
							AlphaAnimation anim = new AlphaAnimation(
									(!(scrollY > distanceOfLimit)) ? 1 : 0,
									(!(scrollY > distanceOfLimit)) ? 0 : 1);
							anim.setDuration(500);
							anim.setFillAfter(true);
							mIvScrollTop.startAnimation(anim);
						}
					}
				});

		/** 文章内容 */
		mLayoutWebView = (RelativeLayout) findViewById(R.id.webview_contain);

		mProgressWheelVideoDetail = (ProgressWheel) findViewById(R.id.progressbar_loading);

		/** 推荐新闻 */
		mLvRec = (ListViewForScrollView) findViewById(R.id.lv_news);
		mLvRec.setOnItemClickListener(this);
		mRecNewsAdapter = new RecNewsAdapter(this, mRecNews);
		mLvRec.setAdapter(mRecNewsAdapter);

		// Must run before loadNewsDetail, which loads the video URL into mVideoWebView.
		initVideoPlayerView();
		mIvVideoThumb = (ImageView) findViewById(R.id.video_iv_thumb);

		// The content fades in 350 ms after setup and only then loads the article, unless back
		// has closed the screen by then.
		mScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				setAlphaAnim(mScrollView, true);
				mScrollView.setVisibility(View.VISIBLE);

				if (!isFinishing()) {
					loadNewsDetail();
				}
			}
		}, 350);
	}

	// Resets the page for mNewsModel and starts its load; the bottom layout stays hidden until
	// loadHtml reveals it one second after the HTML arrives.
	private void loadNewsDetail() {
		findViewById(R.id.layout_newsdetail_bottom).setVisibility(View.GONE);

		// resumeTimers undoes the pauseTimers call made in onItemClick, since WebView timers are
		// paused for every web view in the process; the old view is detached from its parent
		// before it is destroyed.
		if (mWebView != null) {
			mWebView.resumeTimers();
			ViewParent parent = mWebView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(mWebView);
			}
			mWebView.stopLoading();
			mWebView.clearCache(true);
			mWebView.clearHistory();
			mWebView.destroy();
		}
		// Empties the container so loadHtml adds the new WebView into a blank slot.
		mLayoutWebView.removeAllViews();

		// Clearing and notifying right away removes the previous article's recommendations while
		// the new one loads.
		mRecNews.clear();
		mRecNewsAdapter.notifyDataSetChanged();

		mScrollView.smoothScrollTo(0, 0);
		mProgressWheelVideoDetail.setVisibility(View.VISIBLE);
		mScrollView.setVerticalScrollBarEnabled(false);

		// Created lazily on the first load and reused for every later article.
		if (mINewsDetailPresenter == null) {
			mINewsDetailPresenter = new NewsDetailPresenter(this, this);
		}
		// The result is handled where the view interface is implemented here, in loadHtml or in
		// failed.
		mINewsDetailPresenter.loadDetail(mNewsModel);

		mRecNews.clear();
		// 只统计标题与当前新闻不同的候选，避免候选不足时死循环
		int candidateCount = 0;
		for (News news : mNewsModels) {
			if (!news.getTitle().equals(mNewsModel.getTitle())) {
				candidateCount++;
			}
		}
		List<News> randomNews = new ArrayList<News>();
		while (randomNews.size() < Math.min(6, candidateCount)) {
			// Rounding Math.random() times size minus 1 yields an index from 0 to size minus 1,
			// for example 0 to 9 for 10 items; duplicate picks and picks with the current title
			// are rejected and the loop draws again.
			int randomIndex = (int) Math.round(0.0 + Math.random()
					* (mNewsModels.size() - 1));
			if (!randomNews.contains(mNewsModels.get(randomIndex))
					&& !mNewsModels.get(randomIndex).getTitle()
							.equals(mNewsModel.getTitle())) {
				randomNews.add(mNewsModels.get(randomIndex));
			}
		}
		mRecNews.addAll(randomNews);

		((TextView) findViewById(R.id.tv_title)).setText(mNewsModel.getTitle());
		((TextView) findViewById(R.id.tv_source)).setText(String.format(
				"%s %s", mNewsModel.getSource(), mNewsModel.getPost_time()));

		// An article counts as video when its video URL is non-empty; then both player layouts are
		// shown and the URL is loaded, otherwise both are hidden.
		boolean isVideo = !StringUtil.isEmpty(mNewsModel.getVideourl());
		findViewById(R.id.layout_videoplayer_empty).setVisibility(
				isVideo ? View.VISIBLE : View.GONE);
		findViewById(R.id.layout_videoplayer).setVisibility(
				isVideo ? View.VISIBLE : View.GONE);
		if (isVideo) {
			mVideoWebView.loadUrl(mNewsModel.getVideourl());
		}
		
		// Only the completion callback acts; it sets the bitmap when one arrived and the view
		// still exists.
		mIvVideoThumb.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().loadImage(mNewsModel.getImage(),
				AppContext.getInstance().defaultOptions,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap bitmap) {
						if (bitmap != null && mIvVideoThumb != null)
							mIvVideoThumb.setImageBitmap(bitmap);
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
				});
	}

	// When API.is_zh_TW holds, the HTML is converted with the convertor's s2t; any exception there
	// is swallowed and the unconverted HTML is used.
	@Override
	public void loadHtml(String html) {
		if (API.is_zh_TW()) {
			try {
				JChineseConvertor jChineseConvertor = JChineseConvertor
						.getInstance();
				html = jChineseConvertor.s2t(html);
			} catch (Exception e) {
			}
		}

		// Scrolling was disabled in loadNewsDetail while loading and is allowed again once content
		// exists.
		mScrollView.setVerticalScrollBarEnabled(true);

		// Wrap-content height lets the outer scroll view scroll the whole article rather than the
		// WebView scrolling inside itself.
		mWebView = new WebView(this);
		mLayoutWebView.addView(mWebView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		/** 配置html */
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setDomStorageEnabled(true);
		webSettings
				.setUserAgentString("Mozilla/5.0 (iPhone; CPU iPhone OS 8_0 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Mobile/13E238");
		mWebView.getSettings().setJavaScriptEnabled(false);
		mWebView.getSettings().setSupportZoom(false); // 不支持缩放
		mWebView.getSettings().setBuiltInZoomControls(false); // 不显示缩放按钮
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");

		// Relative resources in the HTML resolve against the fixed base URL given here.
		mWebView.loadDataWithBaseURL("http://m.sundaily.com/", html, "text/html",
				"utf-8", null);

		// Shows the recommendations that loadNewsDetail placed in mRecNews, together with the
		// article.
		mRecNewsAdapter.notifyDataSetChanged();

		// After one second the bottom layout is revealed and the progress wheel hidden, ending the
		// loading state.
		mScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.layout_newsdetail_bottom).setVisibility(
						View.VISIBLE);
				mProgressWheelVideoDetail.setVisibility(View.GONE);
			}
		}, 1000);
	}

	@Override
	public void failed(String msg) {
		// Sends a placeholder text through loadHtml, so a failed load still ends the loading state
		// the same way; msg is not displayed.
		loadHtml("无法加载...");
	}

	@Override
	public void complete() {
	}

	/**
	 * 初始化分享视图
	 */
	private void buildMenuDialog() {
		// Built once; later calls leave the existing dialog unchanged.
		if (mShareDialog == null) {
			mShareDialog = new Dialog(this, R.style.BottomMenuStyle);
			View vMenu = getLayoutInflater().inflate(
					R.layout.sharemethods_layout, null);
			((Button) vMenu.findViewById(R.id.sharebtn_weixin_time))
					.setOnClickListener(this);
			((Button) vMenu.findViewById(R.id.sharebtn_weixin_session))
					.setOnClickListener(this);
			((Button) vMenu.findViewById(R.id.sharebtn_qq))
					.setOnClickListener(this);
			((Button) vMenu.findViewById(R.id.sharebtn_qzone))
					.setOnClickListener(this);
			((Button) vMenu.findViewById(R.id.sharebtn_sina))
					.setOnClickListener(this);
			((Button) vMenu.findViewById(R.id.sharebtn_tqq))
					.setOnClickListener(this);
			((Button) vMenu.findViewById(R.id.sharebtn_dismiss))
					.setOnClickListener(this);

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int iWidth = dm.widthPixels;
			int iHeight = dm.heightPixels;
			// The dialog width is the shorter screen side, so on a 1920 by 1080 display it is 1080
			// pixels in either orientation.
			if (iWidth > iHeight) {
				iWidth = iHeight;
			}
			mShareDialog.setContentView(vMenu, new LinearLayout.LayoutParams(iWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			Window window = mShareDialog.getWindow();
			window.setWindowAnimations(R.style.BottomMenuAnimStyle);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			// A y offset of the full screen height places the dialog at the bottom of the window.
			wl.y = iHeight;
			mShareDialog.onWindowAttributesChanged(wl);
			mShareDialog.setCanceledOnTouchOutside(true);
			vMenu.setFocusableInTouchMode(true);
			vMenu.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View arg0, int keyCode, KeyEvent arg2) {
					// A first menu key press only sets the flag; any other key, or a second menu
					// press, clears it and dismisses; returning true consumes every key.
					if (keyCode == KeyEvent.KEYCODE_MENU && !mShownDialog) {
						mShownDialog = true;
					} else {
						mShownDialog = false;
						mShareDialog.dismiss();
					}
					return true;
				}
			});
		}
	}

	/**
	 * 分享功能
	 */
	private void shareByType(int type) {
		// Dismisses the dialog, then fills the chosen platform's parameters from the current
		// article and shares with shareActionListener; unknown type codes share nothing, and only
		// case 5 catches exceptions, logging them.
		mShareDialog.dismiss();

		String title = mNewsModel.getTitle();
		String text = mNewsModel.getDescr();
		String picPath = mNewsModel.getImage();
		String link = mNewsModel.getLink();
		Platform platform = null;
		switch (type) {
		// 微信朋友圈
		case 0: {
			Wechat.ShareParams sp_wxtimeline = new Wechat.ShareParams();
			// This case passes the description as the title as well as the text.
			sp_wxtimeline.setTitle(text);
			sp_wxtimeline.setText(text);
			sp_wxtimeline.setImageUrl(picPath);
			sp_wxtimeline.setUrl(link);
			sp_wxtimeline.setTitleUrl(link);
			sp_wxtimeline.shareType = Platform.SHARE_WEBPAGE;
			platform = ShareSDK.getPlatform(WechatMoments.NAME);
			platform.setPlatformActionListener(shareActionListener);
			platform.share(sp_wxtimeline);
		}
			break;
		// 微信好友
		case 1: {
			Wechat.ShareParams sp_wxsession = new Wechat.ShareParams();
			sp_wxsession.setTitle(title);
			sp_wxsession.setText(text);
			sp_wxsession.setImageUrl(picPath);
			sp_wxsession.setUrl(link);
			sp_wxsession.setTitleUrl(link);
			sp_wxsession.shareType = Platform.SHARE_WEBPAGE;
			platform = ShareSDK.getPlatform(Wechat.NAME);
			platform.setPlatformActionListener(shareActionListener);
			platform.share(sp_wxsession);
		}
			break;
		// QQ
		case 2: {
			QQ.ShareParams sp_qq = new QQ.ShareParams();
			sp_qq.setTitle(title);
			sp_qq.setText(text);
			sp_qq.setUrl(link);
			sp_qq.setTitleUrl(link);
			sp_qq.setSite(getString(R.string.app_name));
			sp_qq.setImageUrl(picPath);
			sp_qq.setShareType(Platform.SHARE_WEBPAGE);
			platform = ShareSDK.getPlatform(QQ.NAME);
			platform.setPlatformActionListener(shareActionListener);
			platform.share(sp_qq);
		}
			break;
		// QQ空间
		case 3: {
			QZone.ShareParams sp = new QZone.ShareParams();
			sp.setTitle(title);
			sp.setTitleUrl(link); // 标题的超链接
			sp.setUrl(link);
			sp.setImageUrl(picPath);
			sp.setText(text);
			sp.setShareType(Platform.SHARE_WEBPAGE);
			platform = ShareSDK.getPlatform(QZone.NAME);
			platform.setPlatformActionListener(shareActionListener);
			platform.share(sp);
		}
			break;
		// 新浪微博
		case 4: {
			SinaWeibo.ShareParams sp_sina = new SinaWeibo.ShareParams();
			sp_sina.setTitle(title);
			// The link is appended to the text for this platform, whose share type here is image
			// rather than webpage.
			sp_sina.setText(text + " " + link);
			sp_sina.setImageUrl(picPath);
			sp_sina.setShareType(Platform.SHARE_IMAGE);
			platform = ShareSDK.getPlatform(SinaWeibo.NAME);
			platform.setPlatformActionListener(shareActionListener); // 设置分享事件回调
			platform.share(sp_sina);
		}
			break;
		// 腾讯微博
		case 5:
			try {
				TencentWeibo.ShareParams sp_tqq = new TencentWeibo.ShareParams();
				sp_tqq.setTitle(title);
				sp_tqq.setText(title + " " + link);
				sp_tqq.setUrl(link);
				sp_tqq.setTitleUrl(link);
				sp_tqq.setSite(getString(R.string.app_name));
				sp_tqq.setImageUrl(picPath);
				sp_tqq.setShareType(Platform.SHARE_WEBPAGE);
				platform = ShareSDK.getPlatform(TencentWeibo.NAME);
				platform.setPlatformActionListener(shareActionListener); // 设置分享事件回调
				platform.share(sp_tqq);
			} catch (Exception e) {
				DebugLog.e(TAG, "腾讯微博分享失败:" + e.toString());
			}
			break;
		}
	}

	/**
	 * 跳转
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes mRecNews, which backs the list; the picked article is recorded as read
		// by its id and link before it becomes the current one.
		News recordNews = mRecNews.get(position);
		AppContext.getInstance().getDBManager()
				.addRead(recordNews.getArtid(), recordNews.getLink());
		mNewsModel = recordNews;
		// Pausing the WebView timers and blanking the video stop the old article's activity during
		// the 300 ms wait; loadNewsDetail resumes the timers.
		if (mWebView != null) {
			mWebView.pauseTimers();
		}
		mVideoWebView.loadUrl("about:blank");
		// The next article loads after 300 ms, unless back has closed the screen by then.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					loadNewsDetail();
				}
			}
		}, 300);
	}

	// Turns each share outcome into a message code for mHandlerShare: 0 for success, 1 for cancel,
	// 2 for error.
	private PlatformActionListener shareActionListener = new PlatformActionListener() {
		@Override
		public void onError(Platform platform, int action, Throwable t) {
			DebugLog.e(TAG, "onError:" + t);
			mHandlerShare.sendEmptyMessage(2);
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			DebugLog.e(TAG, "onComplete");
			mHandlerShare.sendEmptyMessage(0);
		}

		@Override
		public void onCancel(Platform platform, int action) {
			DebugLog.e(TAG, "onCancel");
			mHandlerShare.sendEmptyMessage(1);
		}
	};

	// Created during activity construction, so it runs on that thread's looper and shows the toast
	// matching each code; other codes are ignored.
	private Handler mHandlerShare = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastHelper.showToast(NewsDetailActivity.this,
						R.string.str_sharefrom_result_success, Toast.LENGTH_SHORT);
				break;
			case 1:
				ToastHelper.showToast(NewsDetailActivity.this,
						R.string.str_sharefrom_result_cancel, Toast.LENGTH_SHORT);
				break;
			case 2:
				ToastHelper.showToast(NewsDetailActivity.this,
						R.string.str_sharefrom_result_failure, Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	/**
	 * 展示BannerAd
	 */
	private void showBannerAd() {
		// The bottom ad container is made visible only for articles without video; the top
		// container is always shown, and both ads share one unit id and one request.
		RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.layout_ad_contain);
		if (StringUtil.isEmpty(mNewsModel.getVideourl())) {
			adLayout.setVisibility(View.VISIBLE);
		}
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(getString(R.string.admob_banner));
		adLayout.addView(adView, rllp);
		AdRequest r = new AdRequest.Builder().build();
		adView.loadAd(r);

		adLayout = (RelativeLayout) findViewById(R.id.layout_ad_oftop);
		adLayout.setVisibility(View.VISIBLE);
		AdView adViewTop = new AdView(this);
		adViewTop.setAdSize(AdSize.BANNER);
		adViewTop.setAdUnitId(getString(R.string.admob_banner));
		rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adLayout.addView(adViewTop, rllp);
		adViewTop.setAdListener(new MAdListener());
		adViewTop.loadAd(r);
	}

	// Only logs ad events, except that a loaded ad makes the top container visible again.
	class MAdListener extends AdListener {
		@Override
		public void onAdClosed() {
			super.onAdClosed();
			DebugLog.e(TAG, "onAdClosed");
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
			System.out.println();
			DebugLog.e(TAG, "onAdFailedToLoad：" + errorCode);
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
			RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.layout_ad_oftop);
			adLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAdOpened() {
			super.onAdOpened();
			DebugLog.e(TAG, "onAdOpened");
		}
	}

	// The video web view gets a transparent background, JavaScript and DOM storage for the player,
	// and the chrome client that handles full-screen video.
	@SuppressLint("SetJavaScriptEnabled")
	private void initVideoPlayerView() {
		mVideoView = (FrameLayout) findViewById(R.id.video_view);
		mVideoWebView = (NoScrollWebView) findViewById(R.id.video_webview);
		mVideoWebView.setBackgroundColor(0);
		mVideoWebView.getBackground().setAlpha(0);
		WebSettings ws = mVideoWebView.getSettings();
		ws.setBuiltInZoomControls(false);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setUseWideViewPort(false);
		ws.setLoadWithOverviewMode(true);
		
		ws.setJavaScriptEnabled(true);
		ws.setDomStorageEnabled(true);
		this.mWebchromeclient = new MWebChromeClient();
		mVideoWebView.setWebChromeClient(mWebchromeclient);
		mVideoWebView.setWebViewClient(new MWebViewClient());
		
	}

	public class MWebChromeClient extends WebChromeClient {
		public MWebChromeClient() {
		};

		@Override
		public void onReceivedTitle(WebView view, String title) {
		}

		/**
		 * Forces landscape and hides the inline player first; if a full-screen view is already
		 * shown, the new one is refused through its callback, otherwise the view and callback are
		 * stored for onHideCustomView and the window goes full screen.
		 */
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			mVideoWebView.setVisibility(View.GONE);
			if (mWebCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			mVideoView.addView(view);
			mWebCustomView = view;
			mWebCustomViewCallback = callback;
			mVideoView.setVisibility(View.VISIBLE);

			setFullScreen();
		}

		@Override
		public void onHideCustomView() {
			// Reverses onShowCustomView step by step; does nothing when no full-screen view is
			// shown.
			if (mWebCustomView != null) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mWebCustomView.setVisibility(View.GONE);
				mVideoView.removeView(mWebCustomView);
				mWebCustomView = null;
				mVideoView.setVisibility(View.GONE);
				mWebCustomViewCallback.onCustomViewHidden();
				mVideoWebView.setVisibility(View.VISIBLE);

				cancelFullScreen();
			}
		}
	}

	public class MWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("webviewtest", "shouldOverrideUrlLoading: " + url);
			return false;
		}
	}

	// Fades the view in over 350 ms when toShow is true, out otherwise.
	public void setAlphaAnim(View view, boolean toShow) {
		AlphaAnimation alphaAnim = new AlphaAnimation(toShow ? 0 : 1,
				toShow ? 1 : 0);
		alphaAnim.setDuration(350);
		view.startAnimation(alphaAnim);
	}

	private void setFullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	// Sets the force-not-fullscreen flag under the fullscreen mask, which clears FLAG_FULLSCREEN.
	private void cancelFullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public boolean inCustomView() {
		return (mWebCustomView != null);
	}

	public void hideCustomView() {
		mWebchromeclient.onHideCustomView();
	}

	// Back first leaves full-screen video if shown; otherwise it blanks the video and finishes.
	// Volume keys move the music stream one step with the system volume UI, and returning true
	// means no key reaches the default handling.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inCustomView()) {
				hideCustomView();
				return true;
			}
			mVideoWebView.loadUrl("about:blank");
			mVideoWebView = null;
			finish();
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) { // 监听音量上键
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, // 声音增加，重新设置
					currentVolume + 1, AudioManager.FLAG_SHOW_UI);
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) { // 监听音量下键
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, // 声音降低，重新设置
					currentVolume - 1, AudioManager.FLAG_SHOW_UI);
		}
		return true;
	};

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end bracket the visible period, matching onPause.
		MobclickAgent.onPageStart(TAG); // 保证 onPageEnd 在onPause
										// 之前调用,因为 onPause 中会保存信息
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the image loader's memory cache when this screen goes away.
		ImageLoader.getInstance().clearMemoryCache();
		System.gc();
	}
}
