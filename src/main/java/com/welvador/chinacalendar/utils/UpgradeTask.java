/*
 * Checks a remote endpoint for a newer app version as soon as it is constructed. LiteHttp fetches
 * the response asynchronously, and the listener strips a leading BOM and posts the text to the
 * Handler. The Handler parses the JSON, stores the advertised version in the "chinaCalendar"
 * SharedPreferences, and opens UpgradeContentActivity when that version is higher than the
 * installed one. The auto flag marks a background check, which honours a stored ignore flag and
 * shows no toast when the app is already current; failures and cancellations are dropped.
 */
package com.welvador.chinacalendar.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.dratera.hl.R;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.response.Response;
import com.welvador.chinacalendar.app.AppContext;
import com.welvador.chinacalendar.display.activity.UpgradeContentActivity;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class UpgradeTask {
	private static final String TAG = "UpgradeTask";
	private SharedPreferences mSpf;
	private Activity mActivity;
	private boolean mAuto = false;

	public UpgradeTask(Activity activity, boolean auto) {
		mActivity = activity;
		mAuto = auto;
		mSpf = mActivity.getSharedPreferences("chinaCalendar",Context.MODE_PRIVATE);
		// Field initializers run before this body, so handler already exists when the request
		// callback can fire.
		requestUpdateApi();
	}

	/**
	 * 请求检查新版本更新，litehttp处理
	 */
	public void requestUpdateApi() {
		final String api = "https://calendar-update.example/a/update.html";
		LiteHttp liteHttp = AppContext.getInstance().getLiteHttpInstance();
		StringRequest getRequest = new StringRequest(api);
		getRequest.setHttpListener(new HttpListener<String>() {
			@Override
			public void onSuccess(String data, Response<String> response) {
				// Posting through the Handler moves the parsing and UI work onto the thread whose
				// Looper the handler is bound to.
				Message message = handler.obtainMessage();
				message.obj = removeBOM(data);
				handler.sendMessage(message);
				DebugLog.e(TAG, "请求检查新版本 JsonStr：" + data);
			}

			@Override
			public void onFailure(HttpException e, Response<String> response) {
			}

			@Override
			public void onCancel(String data, Response<String> response) {
			}
		});
		liteHttp.executeAsync(getRequest);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				String jsonStr = msg.obj.toString();
				JSONObject object = new JSONObject(jsonStr);
				// The response is expected as {"error":0,"data":"..."}, where data is itself a
				// JSON string that is parsed a second time; any nonzero error is ignored silently.
				if (object.getInt("error") == 0) {
					DebugLog.e(TAG, "----\nresultJson：" + jsonStr);
					String descrJson = object.getString("data");
					DebugLog.e(TAG, "----\ndescrJson：" + descrJson);
					JSONObject data = new JSONObject(descrJson);
					int versionCode = data.getInt("versionCode");
					String versionName = data.getString("versionName");
					String des = data.getString("des");
					String url = data.getString("url");
					// 如果上次忽略是上个版本，则把ignore去掉
					if (versionCode > mSpf.getInt("upgrade_versionCode", 0)) {
						mSpf.edit().putBoolean("upgrade_ignore",false).commit();
					}else if (versionCode > mSpf.getInt("upgrade_versionCode", 0)) {
						mSpf.edit().putBoolean("upgrade_ignore",false).commit();
					}

					boolean upgradeIgnore = mSpf.getBoolean("upgrade_ignore",false);
					// Only an automatic check with ignore set stops here; a manual check always
					// records and compares. Example: auto=true and ignore=true do nothing.
					if (!(mAuto && upgradeIgnore)) {
						mSpf.edit().putInt("upgrade_versionCode", versionCode).commit();
						mSpf.edit().putString("upgrade_versionName", versionName).commit();
						mSpf.edit().putString("upgrade_des", des).commit();
						mSpf.edit().putString("upgrade_url", url).commit();
						// An installed version equal to or above the advertised one counts as up
						// to date.
						if (CommonUtil.getApplicationVersionCode(mActivity) < versionCode) {
							Intent intent = new Intent(mActivity,UpgradeContentActivity.class);
							intent.putExtra("versionCode", versionCode);
							intent.putExtra("versionName", versionName);
							intent.putExtra("des", des);
							intent.putExtra("url", url);
							mActivity.startActivity(intent);
						} else {
							if (!mAuto) {
								ToastHelper.showToast(mActivity,R.string.version_latest,Toast.LENGTH_SHORT);
							}
						}
					}
				}
			} catch (Exception e) {
				// Malformed JSON, a missing key, or a null obj all end here and are only logged.
				DebugLog.e(TAG, "升级检测JSON解析异常:" + e.toString());
			}
		}
	};

	/**
	 * 去掉bom标记
	 */
	public static final String removeBOM(String data) {
		// Null or empty input is returned unchanged.
		if (TextUtils.isEmpty(data)) {
			return data;
		}
		// Only a single leading U+FEFF is removed.
		if (data.startsWith("\ufeff")) {
			return data.substring(1);
		} else {
			return data;
		}
	}

}
