/*
 * Runs the Sina Weibo OAuth2 token login inside a full-screen dialog. One shared instance holds
 * the app key and redirect URL: getInstance with arguments creates it on first use and overwrites
 * both values on every call, and the package-private getInstance returns it, or null before any
 * configuring call. authorize loads the authorize page in a WebView and watches each navigation.
 * Once a URL starts with the redirect URL, the dialog closes and the parameters after it reach the
 * listener as a Bundle, or as a WeiboException when an error parameter is present.
 */
package com.dratera.oauth.sina;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 新浪微博 OAuth2 授权：在对话框的 WebView 中打开授权页 (response_type=token)，
 * 页面跳转到回调地址时从地址(#或?之后)取出 access_token、expires_in 等交给监听。
 */
public class WeiboSina {
	public static final String URL_OAUTH2_AUTHORIZE = "http://api.weibo.com/oauth2/authorize";

	private static WeiboSina mInstance;

	String mAppKey;
	String mRedirectUrl;

	public static synchronized WeiboSina getInstance(String appKey, String redirectUrl) {
		if (mInstance == null) {
			mInstance = new WeiboSina();
		}
		mInstance.mAppKey = appKey;
		mInstance.mRedirectUrl = redirectUrl;
		return mInstance;
	}

	static WeiboSina getInstance() {
		return mInstance;
	}

	public void authorize(Context context, final WeiboAuthListener listener) {
		String url = URL_OAUTH2_AUTHORIZE + "?client_id=" + encode(mAppKey) + "&redirect_uri=" + encode(mRedirectUrl)
				+ "&response_type=token&display=mobile";

		final Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				listener.onCancel();
			}
		});

		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from loading the redirect URL itself.
				return handleRedirect(url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The redirect is caught here as well and loading is stopped. The isShowing check
				// in handleRedirect keeps the listener from being called twice when both hooks see
				// the same URL.
				if (handleRedirect(url)) {
					view.stopLoading();
					return;
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Errors that arrive after the dialog has closed, such as after a handled
				// redirect, are ignored.
				if (dialog.isShowing()) {
					dialog.dismiss();
					listener.onError(new WeiboDialogError(description, errorCode, failingUrl));
				}
			}

			// 跳到回调地址时关闭对话框并回调；返回是否已处理
			private boolean handleRedirect(String url) {
				// dismiss runs before any callback, so a second hook seeing the same URL returns
				// false here and the listener fires only once.
				if (!url.startsWith(mRedirectUrl) || !dialog.isShowing()) {
					return false;
				}
				dialog.dismiss();
				Bundle values = parseUrl(url.substring(mRedirectUrl.length()));
				String error = values.getString("error");
				if (error == null) {
					listener.onComplete(values);
				} else {
					String code = values.getString("error_code");
					// A missing error_code is reported as 0; a non-numeric one makes parseInt
					// throw.
					listener.onWeiboException(new WeiboException(error, code == null ? 0 : Integer.parseInt(code)));
				}
				return true;
			}
		});
		dialog.setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.show();
		webView.loadUrl(url);
	}

	/** 把 "?a=1&b=2#c=3" 这样的参数串拆成 Bundle */
	private static Bundle parseUrl(String params) {
		Bundle values = new Bundle();
		// Both '#' and '?' become separators, so fragment and query parameters land in one Bundle.
		// For example "#access_token=a&expires_in=9" gives access_token=a and expires_in=9, and
		// the empty leading piece is skipped because it has no '='. Pairs with an empty name are
		// skipped too, and a repeated name keeps its last value.
		for (String pair : params.replace('#', '&').replace('?', '&').split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				try {
					values.putString(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return values;
	}

	public static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the unencoded string.
			return s;
		}
	}
}
