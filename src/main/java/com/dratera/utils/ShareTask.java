/*
 * Posts text with a picture to QQ Weibo on a background thread and reports the outcome on the UI
 * thread. doInBackground loads the saved QQ token fields into the shared proxy, sends the post,
 * and turns the JSON reply into an integer code through parseJson. parseJson also stores a user
 * message in resultStr, which onPostExecute shows when the code is not 0.
 */
package com.dratera.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.dratera.hl.activity.ShareActivity;
import com.welvador.chinacalendar.utils.ToastHelper;
import com.dratera.oauth.tencent.weibo.sdk.proxy.QQWeiboProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：分享到QQ Task
 * 
 */
public class ShareTask extends AsyncTask<String, Void, Integer> {

	private ShareActivity mShareActivity;

	// 发布内容
	private String mContent;
	private String mPicPath;

	// 提示结果信息
	private String resultStr;

	public ShareTask(ShareActivity act, String content, String picPath) {
		super();
		mShareActivity = act;

		// 发布内容
		mContent = content;
		mPicPath = picPath;
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... urls) {
		Log.e("发布", "QQ微博");
		// 读取accessToken
		String[] keeps = AccessTokenKeeper.readAccessTokenQQ(mShareActivity);

		// The proxy is a single shared instance, so its token fields are set again before every
		// send.
		QQWeiboProxy proxy = QQWeiboProxy.getInstance();
		proxy.setAccesToakenString(keeps[0]);
		proxy.setExpireIn(keeps[1]);
		proxy.setOpenid(keeps[2]);
		proxy.setOpenKey(keeps[4]);
		String result = proxy.sendPicWeibo(mContent, mPicPath);

		return parseJson(result);
	}

	/**
	 * 解析json
	 * 
	 * @param jsonStr
	 * @return 返回错误码
	 */
	private int parseJson(String jsonStr) {
		int resultCode = 0;
		Log.e("结果", "请求结果(JSON)： " + jsonStr);
		if (jsonStr == null) {
			resultStr = "请求意外中断，请稍候重试";
			// Negative local codes mark client-side failures: -998 for no reply, -999 for a reply
			// that is not valid JSON.
			resultCode = -998;
		} else {
			try {
				JSONObject json = new JSONObject(jsonStr);
				// 获取错误码
				resultCode = json.getInt("errcode");
				resultStr = json.getString("msg");
			} catch (JSONException e) {
				Log.e("异常", "json解析出错", e);
				resultCode = -999;
				resultStr = "请求意外中断，请稍候重试";
			} catch (Exception e) {
				Log.e("其他异常", "网络不顺畅", e);
				ToastHelper.showToast(mShareActivity, "请求意外中断，请稍候重试", 2500);
			}
		}
		return resultCode;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		// 成功跳转
		if (result == 0) {
			// A code of 0 comes from an errcode of 0 in the reply.
			ToastHelper.showToast(mShareActivity, "分享成功", 2500);
			// 关闭
			mShareActivity.finish();
		} else {
			// 失败提示
			ToastHelper.showToast(mShareActivity, resultStr, 2500);
		}
	}
}
