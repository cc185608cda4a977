/*
 * Sends requests to the Sina Weibo HTTP API. Each public call packs its parameters into a flat
 * array of alternating names and values and passes it to request. request runs the static execute
 * on a new thread and reports the outcome to the RequestListener on that same worker thread, so a
 * listener must post back to the UI thread before it touches views. execute builds the query,
 * chooses GET, form POST or multipart POST, and turns any status other than 200 into a
 * WeiboException. QQWeiboProxy calls execute directly as a blocking call.
 */
package com.dratera.oauth.sina;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新浪微博开放接口：每个请求在新线程中执行，结果在该线程上交给 RequestListener
 * (HTTP 200 为 onComplete，其它状态码为 onError，网络异常为 onIOException)。
 */
public class SinaWeiboAPI {
	public static final String URL_ACCESS_TOKEN = "http://api.weibo.com/oauth2/access_token";
	public static final String URL_UPLOAD = "http://api.weibo.com/2/statuses/upload.json";
	public static final String URL_USERS_SHOW = "http://api.weibo.com/2/users/show.json";

	/**
	 * Separates the parts of a multipart body; it must match the boundary named in the
	 * Content-Type header that execute sets.
	 */
	public static final String BOUNDARY = "----WeiboFormBoundary7d4a6d158c9";

	private Oauth2AccessToken mAccessToken;

	public SinaWeiboAPI(Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	/** 发一条带图片的微博 (multipart/form-data: access_token, status, lat, long, pic) */
	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		request(URL_UPLOAD, "POST", new String[] { "access_token", mAccessToken.getToken(), "status", content,
				"lat", lat, "long", lon }, file, listener);
	}

	/** 用授权码换 access_token (form: client_id, grant_type, code, redirect_uri) */
	public void getAccessTokenByCode(String code, RequestListener listener) {
		// WeiboSina.getInstance(appKey, redirectUrl) must have been called earlier; otherwise this
		// is null and reading its fields fails.
		WeiboSina weibo = WeiboSina.getInstance();
		request(URL_ACCESS_TOKEN, "POST", new String[] { "client_id", weibo.mAppKey, "grant_type",
				"authorization_code", "code", code, "redirect_uri", weibo.mRedirectUrl }, null, listener);
	}

	/** 按 uid 取用户信息 (GET: uid, access_token) */
	public void show(long uid, RequestListener listener) {
		request(URL_USERS_SHOW, "GET", new String[] { "uid", String.valueOf(uid), "access_token",
				mAccessToken.getToken() }, null, listener);
	}

	private void request(final String url, final String method, final String[] params, final String picPath,
			final RequestListener listener) {
		new Thread() {
			public void run() {
				try {
					// A non-200 status arrives as WeiboException and goes to onError, and network
					// failures go to onIOException, so one of the three callbacks runs unless a
					// runtime exception escapes execute.
					listener.onComplete(execute(url, method, params, picPath));
				} catch (WeiboException e) {
					listener.onError(e);
				} catch (IOException e) {
					listener.onIOException(e);
				}
			}
		}.start();
	}

	/**
	 * 在当前线程发请求并读出应答 (GET 参数在地址里；POST 发表单，有图片时发 multipart)；
	 * HTTP 200 返回应答文本，其它状态码抛出带应答与状态码的 WeiboException；腾讯微博也用它
	 */
	public static String execute(String url, String method, String[] params, String picPath) throws IOException,
			WeiboException {
		StringBuilder query = new StringBuilder();
		// params must have an even length, with names at even indexes and values at odd ones.
		// Values are URL-encoded here and names are not; for example {"uid","5"} yields uid=5.
		for (int i = 0; i < params.length; i += 2) {
			query.append(i == 0 ? "" : "&").append(params[i]).append('=').append(WeiboSina.encode(params[i + 1]));
		}
		// For GET the encoded query is appended after '?'. For POST the URL stays bare and the
		// query goes into the body.
		HttpURLConnection conn = (HttpURLConnection) new URL("GET".equals(method) ? url + "?" + query : url)
				.openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		if ("POST".equals(method)) {
			conn.setDoOutput(true);
			// Without a picture the body is the same URL-encoded query. With one, multipart builds
			// its own body from the raw, unencoded values.
			byte[] body = picPath == null ? query.toString().getBytes("UTF-8") : multipart(params, picPath);
			conn.setRequestProperty("Content-Type", picPath == null ? "application/x-www-form-urlencoded"
					: "multipart/form-data; boundary=" + BOUNDARY);
			conn.getOutputStream().write(body);
		}
		int code = conn.getResponseCode();
		// getInputStream throws on error statuses, so codes of 400 and above are read from the
		// error stream instead. That stream can be null, in which case read returns an empty
		// string.
		String response = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
		// Any status other than 200, including other 2xx and 3xx codes, raises a WeiboException
		// carrying the body text and the code.
		if (code != 200) {
			throw new WeiboException(response, code);
		}
		return response;
	}

	/** multipart/form-data 请求体：各文本字段，再加图片 pic (JPEG) */
	private static byte[] multipart(String[] params, String picPath) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < params.length; i += 2) {
			// Each text field becomes its own part, with its value written as raw UTF-8.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + params[i] + "\"\r\n\r\n"
					+ params[i + 1] + "\r\n").getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"pic.jpg\"\r\n"
				+ "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
		// The picture file is copied in 4 KB chunks after its part header, so the whole upload
		// body is held in memory at once.
		InputStream in = new FileInputStream(picPath);
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		in.close();
		// The leading CRLF ends the file data; the closing delimiter carries the extra trailing
		// dashes.
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toString("UTF-8");
	}
}
