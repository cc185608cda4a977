/*
 * Saves, reads and clears login credentials for two services in one SharedPreferences file,
 * keeping them apart by "_sina" and "_qq" key suffixes. Every save and every clear first removes
 * all WebView cookies. The read methods return 6-slot arrays with "" for keys never saved, so an
 * empty token means "not logged in" for both never-saved and cleared data. Save callers must pass
 * at least 4 (sina) or 5 (qq) entries, or indexing throws ArrayIndexOutOfBoundsException.
 */
package com.dratera.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * 第三方授权返回信息保管
 */
public class AccessTokenKeeper {
	/**
	 * Shared by both services; clearing one service's keys leaves the other's untouched.
	 */
	public static final String PREFERENCES_NAME = "other_account";

	/**
	 * 保存微博Oauth2.0授权信息，使用SharedPreferences保存。
	 * 
	 * @param context
	 *            应用程序上下文环境
	 * @param texts[0]
	 *            token
	 * @param texts[1]
	 *            失效时间
	 * @param texts[2]
	 *            刷新token用
	 * @param texts[3]
	 *            用户名
	 */
	public static void keepAccessTokenSina(Context context, String[] texts) {
		clearCookie(context);
		
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("access_token_sina", texts[0]);
		editor.putString("expires_in_sina", texts[1]);
		editor.putString("refresh_token_sina", texts[2]);
		editor.putString("username_sina", texts[3]);
		// commit writes synchronously, so a read right after this call sees the new values.
		editor.commit();
	}

	/**
	 * 从SharedPreferences中读取微博Oauth2.0授权信息。
	 */
	public static String[] readAccessTokenSina(Context context) {
		
		// Only slots 0-3 are filled here; slots 4 and 5 stay null, so callers must not read them
		// as strings.
		String[] texts = new String[6];
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		texts[0] = pref.getString("access_token_sina", "");
		texts[1] = pref.getString("expires_in_sina", "");
		texts[2] = pref.getString("refresh_token_sina", "");
		texts[3] = pref.getString("username_sina", "");
		return texts;
	}
	
	/**
	 * 保存QQ-sdk授权信息，使用SharedPreferences保存。
	 * 
	 * @param context
	 *            应用程序上下文环境
	 * @param texts[0]
	 *            token
	 * @param texts[1]
	 *            失效时间
	 * @param texts[2]
	 *            openid
	 * @param texts[3]
	 *            用户名称
	 * @param texts[4]
	 *            openkey
	 */
	public static void keepAccessTokenQQ(Context context, String[] texts) {
		clearCookie(context);
		
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("access_token_qq", texts[0]);
		editor.putString("expires_in_qq", texts[1]);
		editor.putString("openid_qq", texts[2]);
		editor.putString("username_qq", texts[3]);
		editor.putString("openkey_qq", texts[4]);
		editor.commit();
	}

	/**
	 * 从SharedPreferences中读取QQ-sdk授权信息。
	 */
	public static String[] readAccessTokenQQ(Context context) {
		
		// Slots 0-4 are filled; slot 5 stays null.
		String[] texts = new String[6];
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		texts[0] = pref.getString("access_token_qq", "");
		texts[1] = pref.getString("expires_in_qq", "");
		texts[2] = pref.getString("openid_qq", "");
		texts[3] = pref.getString("username_qq", "");
		texts[4] = pref.getString("openkey_qq", "");
		return texts;
	}
	
	/**
	 * 清空保存的授权信息
	 * @param context
	 * @param mark 区分哪一个站点（sina,qq...）
	 */
	public static void clearToken(Context context, int mark) {
		clearCookie(context);
		
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// 0 clears sina keys and 1 clears qq keys. Any other value still clears cookies and
		// commits, but changes no key. Keys are set to "" rather than removed, which reads back
		// the same as never saved.
		switch (mark) {
		case 0://sina
			editor.putString("access_token_sina", "");
			editor.putString("expires_in_sina", "");
			editor.putString("refresh_token_sina", "");
			editor.putString("username_sina", "");
			break;
		case 1://qq
			editor.putString("access_token_qq", "");
			editor.putString("expires_in_qq", "");
			editor.putString("openid_qq", "");
			editor.putString("username_qq", "");
			editor.putString("openkey_qq", "");
			break;
		default:
			break;
		}
		editor.commit();
	}
	
	/**
	  * 清空Cookie信息
	  */
	private static void clearCookie(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		// Removes cookies for all sites, not just these two services, so any other WebView login
		// is lost as well.
		cookieManager.removeAllCookie();
	}
}
