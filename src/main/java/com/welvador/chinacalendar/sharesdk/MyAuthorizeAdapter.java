/*
 * Subclasses ShareSDK's AuthorizeAdapter so that its onCreate hook adjusts the authorization
 * page's appearance.
 */
package com.welvador.chinacalendar.sharesdk;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class MyAuthorizeAdapter extends AuthorizeAdapter{
	/**
	 * SSO授权的访问界面，该方法用于初始化该界面
	 */
	@Override
	public void onCreate() {
		// 隐藏logo
		hideShareSDKLogo();
		// 隐藏弹出动画
		disablePopUpAnimation();
	}
}
