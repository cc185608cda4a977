/*
 * Shows the Tencent Weibo authorization page in a WebView. onCreate builds the top bar and
 * configures the WebView, then loads the authorization URL from the QQWeiboProxy singleton.
 * WeiboWebViewClient checks every page start for "access_token=" in the URL. On a successful parse
 * it stores five account values, sets RESULT_OK and finishes. On a failed parse it shows a toast
 * and finishes without a result. The back key steps through the WebView history before it closes
 * the activity.
 */
package com.dratera.oauth.tencent;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dratera.hl.R;
import com.dratera.oauth.tencent.weibo.sdk.proxy.QQWeiboProxy;
import com.dratera.utils.AccessTokenKeeper;
import com.welvador.chinacalendar.utils.ToastHelper;

/**
 * desc:腾讯授权的界面，授权完后会返回access_token和open_id等信息
 */
public class TencentOAuthActivity extends Activity implements View.OnClickListener {

	private WebView mWebView;
	private WebViewClient mWebViewClient;
	private QQWeiboProxy mQqWeiboProxy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oauth_qq_layout);

		// buildComponents must run first, because initDatas uses mWebView, which is assigned
		// there.
		buildComponents();
		initDatas();
	}

	private void buildComponents() {
		TextView title = (TextView) findViewById(R.id.otherlayout_topbar_title);
		title.setText(getString(R.string.Oauth_TQQ_Title));
		title.setVisibility(View.VISIBLE);

		TextView btnLeft = (TextView) findViewById(R.id.otherlayout_topbar_left);
		btnLeft.setOnClickListener(this);
		
		TextView btnRight = (TextView) findViewById(R.id.otherlayout_topbar_right);
		btnRight.setVisibility(View.INVISIBLE);
		
		
		//初始化腾讯微博授权的web控件: mWebView
		mWebView = (WebView) findViewById(R.id.oauth_qq_webview);
		webViewPrepare();
	}

	private void webViewPrepare() {
		WebSettings s = mWebView.getSettings();

		/* 支持JavaScript和自动打开多窗口 */
		s.setJavaScriptEnabled(true);
		s.setJavaScriptCanOpenWindowsAutomatically(true);
		s.setSupportZoom(true);
		s.setBuiltInZoomControls(true);
		s.setUseWideViewPort(true);

		s.setLoadWithOverviewMode(true);
		
		// initDatas later installs a second WeiboWebViewClient, and that later one is the client
		// that stays in effect.
		mWebView.setWebViewClient(new WeiboWebViewClient());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Closing here sets no result, so the caller receives RESULT_CANCELED.
		case R.id.otherlayout_topbar_left:
			this.finish();
			break;
		}
	}

	private void initDatas() {
		mWebViewClient = new WeiboWebViewClient();
		mWebView.setWebViewClient(mWebViewClient);

		mQqWeiboProxy = QQWeiboProxy.getInstance();// 获取proxy的实例
		// The page flow starts at this proxy URL and ends at a redirect that carries the token in
		// the URL.
		String urlStr = mQqWeiboProxy.getAuthoUrl();// 获取授权的路径
		mWebView.requestFocus();
		mWebView.loadUrl(urlStr);// 打开腾迅微博授权页面
	}

	// 捕获后退按钮动作
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so it never reaches the default handling that
		// would finish at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				mWebView.stopLoading();
				this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class WeiboWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			ToastHelper.showToast(TencentOAuthActivity.this, "数据请求中，请稍等...", 1000);
			// Takes everything from "access_token=" to the end of the URL; for example
			// "…#access_token=abc&expires_in=60" passes "access_token=abc&expires_in=60" to the
			// proxy for parsing.
			if (url.indexOf("access_token=") != -1) {
				int start = url.indexOf("access_token="); 
				String responseData = url.substring(start);
				/** 从返回的URL中获取access_token和openid **/
				boolean ret = TencentOAuthActivity.this.mQqWeiboProxy.parseAccessTokenAndOpenId(responseData);
				if (ret) {
					
					String access_token = mQqWeiboProxy.getAccessToken();
					String expires_in = mQqWeiboProxy.getExpireIn();
					String openID = mQqWeiboProxy.getOpenID();
					String openKey = mQqWeiboProxy.getOpenKey();
					String nick = mQqWeiboProxy.getNick();
					
					
					// Slot order is token, expiry, openID, nick and openKey, which is five slots
					// compared with four for Sina.
					String[] accounts = {access_token,expires_in,openID,nick,openKey};
					
					//记录access_token、expires_in、openid、nick、openkey
					AccessTokenKeeper.keepAccessTokenQQ(TencentOAuthActivity.this, accounts);
					
					ToastHelper.showToast(TencentOAuthActivity.this, "正在发布，请稍等...", 1000);
					
					//关闭此授权activity，返回创建此activity的activity
					TencentOAuthActivity.this.setResult(RESULT_OK);
					TencentOAuthActivity.this.finish();
					
				} else {
					// No setResult is called, so the caller sees RESULT_CANCELED and may start
					// authorization again.
					ToastHelper.showToast(TencentOAuthActivity.this, "腾讯微博授权失败", 2500);
					// 返回分享页，可以重新授权
					TencentOAuthActivity.this.finish();
				}
				// The WebView is destroyed whether parsing succeeded or failed, so it cannot serve
				// further loads afterwards; either way this activity closes.
				view.destroyDrawingCache();
				view.destroy();
			}
			// Runs on every page start, including after the view has been destroyed above.
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// The default WebViewClient handling cancels the load, so a page with a certificate
			// error is not shown.
			super.onReceivedSslError(view, handler, error);
		}
	}
}
