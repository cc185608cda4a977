/*
 * Opens TencentOAuthActivity with request code 1, so the outcome reaches ShareActivity's
 * onActivityResult.
 */
package com.dratera.oauth.tencent;

import android.content.Intent;

import com.dratera.hl.activity.ShareActivity;

/**
 * desc: 腾讯微博的授权
 */
public class TencentOAuth {
	
	private ShareActivity mActivity;
	
	public TencentOAuth(ShareActivity mContext){
		mActivity = mContext;
	}
	
	//打开腾讯的授权界面
	public void goOauthActivity(){
		//自己定制的webview activity界面
		Intent i = new Intent();
		i.setClass(mActivity, TencentOAuthActivity.class);
		mActivity.startActivityForResult(i, 1);
	}
}
