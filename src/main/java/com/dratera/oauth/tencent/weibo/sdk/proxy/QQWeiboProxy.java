/*
 * Handles login and picture posts for Tencent Weibo through one shared instance. The caller opens
 * getAuthoUrl in a browser view and passes the parameter string from the redirect to
 * parseAccessTokenAndOpenId, which stores the token, expiry, openid, openkey and nick.
 * sendPicWeibo then posts using the stored token and openid. The setters let saved values be put
 * back without parsing. Posting reuses SinaWeiboAPI.execute, so it blocks the calling thread.
 */
package com.dratera.oauth.tencent.weibo.sdk.proxy;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import com.dratera.oauth.sina.SinaWeiboAPI;
import com.dratera.oauth.sina.WeiboSina;
import com.weibo.sdk.android.WeiboException;

/**
 * 腾讯微博开放接口：OAuth2 授权地址 (response_type=token)、解析回调地址里的授权信息、发带图片的微博。
 */
public class QQWeiboProxy {
	public static final String URL_AUTHORIZE = "http://open.t.qq.com/cgi-bin/oauth2/authorize";
	public static final String URL_ADD_PIC = "http://open.t.qq.com/api/t/add_pic";

	private static final String APP_KEY = "YOUR_TQQ_APP_KEY";
	private static final String REDIRECT_URL = "http://www.redirect.example";

	private static QQWeiboProxy mInstance;

	private String accessToken;
	private String expireIn;
	private String openID;
	private String openKey;
	private String nick;

	public static synchronized QQWeiboProxy getInstance() {
		if (mInstance == null) {
			mInstance = new QQWeiboProxy();
		}
		return mInstance;
	}

	/** 授权页地址，授权后跳转到 REDIRECT_URL#access_token=...&expires_in=...&openid=...&openkey=...&nick=... */
	public String getAuthoUrl() {
		// The app key is inserted as it is; only the redirect URL is URL-encoded.
		return URL_AUTHORIZE + "?client_id=" + APP_KEY + "&response_type=token&redirect_uri="
				+ WeiboSina.encode(REDIRECT_URL);
	}

	/**
	 * 解析 "access_token=...&expires_in=...&openid=...&openkey=...&nick=..."，
	 * access_token、expires_in、openid 都有值时返回 true
	 */
	public boolean parseAccessTokenAndOpenId(String responseData) {
		String token = null, expires = null, openid = null, openkey = null, name = null;
		// Keys are compared as written and values are URL-decoded. A pair without '=' or with an
		// empty key is skipped, and a repeated key keeps its last value.
		for (String pair : responseData.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String key = pair.substring(0, eq);
			String value;
			try {
				value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				value = pair.substring(eq + 1);
			}
			if (key.equals("access_token")) {
				token = value;
			} else if (key.equals("expires_in")) {
				expires = value;
			} else if (key.equals("openid")) {
				openid = value;
			} else if (key.equals("openkey")) {
				openkey = value;
			} else if (key.equals("nick")) {
				name = value;
			}
		}
		// All or nothing: if token, expires_in or openid is missing or empty, none of the stored
		// fields change. openkey and nick may be stored as null.
		if (token == null || token.length() == 0 || expires == null || expires.length() == 0
				|| openid == null || openid.length() == 0) {
			return false;
		}
		accessToken = token;
		expireIn = expires;
		openID = openid;
		openKey = openkey;
		nick = name;
		return true;
	}

	/**
	 * 发带图片的微博 (multipart/form-data: format=json, content, clientip, access_token,
	 * oauth_consumer_key, openid, oauth_version=2.a, scope=all, pic)。
	 * 阻塞调用，返回接口的应答文本；网络出错或 HTTP 状态不是 200 时返回 null
	 */
	public String sendPicWeibo(String content, String picPath) {
		// Alternating names and values, as execute expects. accessToken and openID must already
		// have been set by a successful parse or by the setters.
		String[] params = { "format", "json", "content", content, "clientip", "127.0.0.1", "access_token", accessToken,
				"oauth_consumer_key", APP_KEY, "openid", openID, "oauth_version", "2.a", "scope", "all" };
		try {
			// A null picPath sends a URL-encoded form with no picture; otherwise the fields and
			// the file go as multipart. Because the call blocks, with connect and read each
			// allowed up to 20 seconds, run it off the UI thread.
			return SinaWeiboAPI.execute(URL_ADD_PIC, "POST", params, picPath);
		} catch (WeiboException e) {
			// A non-200 reply is dropped without logging, so null covers both a refused post and a
			// network failure.
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getExpireIn() {
		return expireIn;
	}

	public String getOpenID() {
		return openID;
	}

	public String getOpenKey() {
		return openKey;
	}

	public String getNick() {
		return nick;
	}

	public void setAccesToakenString(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setExpireIn(String expireIn) {
		this.expireIn = expireIn;
	}

	public void setOpenid(String openID) {
		this.openID = openID;
	}

	public void setOpenKey(String openKey) {
		this.openKey = openKey;
	}
}
