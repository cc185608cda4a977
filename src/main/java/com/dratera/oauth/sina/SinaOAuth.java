/*
 * Runs the Sina Weibo authorization for ShareActivity. The constructor obtains a WeiboSina
 * instance bound to a fixed app key and redirect URL. goOauthActivity opens the authorization
 * dialog, and the result arrives asynchronously in AuthDialogListener. A valid token is stored
 * through AccessTokenKeeper, while each failure path only shows a toast.
 */
package com.dratera.oauth.sina;

import android.os.Bundle;

import com.dratera.hl.activity.ShareActivity;
import com.dratera.utils.AccessTokenKeeper;
import com.welvador.chinacalendar.utils.ToastHelper;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

/**
 * desc:新浪微博的授权
 */
public class SinaOAuth {
	
	private ShareActivity mShareActivity;
	private WeiboSina mWeibo;
	private Oauth2AccessToken mAccessToken;
	
	
	/**
	 * The activity is kept because it serves both as the dialog host and as the Context for
	 * storage and toasts.
	 */
	public SinaOAuth(ShareActivity mContext){
		mShareActivity = mContext;

		//新浪微博SDK构造
		mWeibo = WeiboSina.getInstance("YOUR_SINA_APP_KEY", "http://www.redirect.example");
	}
	
	//打开新浪的授权界面
	public void goOauthActivity(){
		// Returns at once; nothing is saved until the listener's onComplete runs.
		mWeibo.authorize(mShareActivity, new AuthDialogListener());
	}
	
	/**
	 * 微博认证授权回调类。
	 * 当授权成功后，保存该access_token、expires_in等信息。
	 */
	class AuthDialogListener implements WeiboAuthListener {

		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			
			mAccessToken = new Oauth2AccessToken(token, expires_in);
			// If the session is not valid, for example because the token is missing, nothing is
			// stored and no message is shown.
			if (mAccessToken.isSessionValid()) {
				
				// Slot order is token, expiry, an empty third slot and the marker "sina" in the
				// nick position.
				String[] accounts = {token,expires_in,null,"sina"};
				
				//记录access_token、expires_in等
				AccessTokenKeeper.keepAccessTokenSina(mShareActivity,accounts);
			} 
		}

		public void onError(WeiboDialogError e) {
			// All three failure paths show a short toast and store nothing.
			ToastHelper.showToast(mShareActivity, "认证出错 : " + e.getMessage(), 2500);
		}

		public void onCancel() {
			ToastHelper.showToast(mShareActivity, "取消认证", 2500);
		}

		public void onWeiboException(WeiboException e) {
			ToastHelper.showToast(mShareActivity, "认证异常 : " + e.getMessage(), 2500);
		}
	}

}
