/*
 * Downloads the file at the constructor's URL into memory on a background thread and drives a
 * ProgressBar from the byte count and Content-Length. On the UI thread it then writes the bytes to
 * CommonUtil.getUpgradePath and calls the activity's afterDownload. If the download yields too
 * little data or the write fails, it shows a failure toast and finishes the activity. The params
 * passed to execute are not read.
 */
package com.welvador.chinacalendar.utils;

import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dratera.hl.R;
import com.welvador.chinacalendar.display.activity.UpgradeDownloadActivity;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpgradeDownloadTask extends AsyncTask<String, Integer, byte[]> {
	private static final String TAG = "UpgradeDownloadTask";
	private String mDownloadUrl;
	private byte[] mTempByte;
	private UpgradeDownloadActivity mActivity;
	private ProgressBar mProgressBar;

	public UpgradeDownloadTask(UpgradeDownloadActivity activity,
			String downloadUrl, ProgressBar progressBar) {
		this.mActivity = activity;
		this.mDownloadUrl = downloadUrl;
		this.mProgressBar = progressBar;
		// If the download throws before toByteArray, this 1024-byte array is what gets returned,
		// and onPostExecute treats a length of 1024 or less as failure.
		mTempByte = new byte[1024];
	}

	@Override
	protected void onPreExecute() {
		mProgressBar.setProgress(0);
	}

	@Override
	protected byte[] doInBackground(String... param) {
		HttpURLConnection conn = null;
		InputStream inStream = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			URL url = new URL(mDownloadUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			conn.setDoInput(true);
			conn.connect();

			inStream = conn.getInputStream();
			// This is -1 when the server sends no Content-Length.
			int maxSize = conn.getContentLength();
			int nowSize = 0;
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = inStream.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
				baos.flush();
				nowSize += len;
				// Sends total and received byte counts after every read; each one triggers
				// onProgressUpdate on the UI thread.
				publishProgress(maxSize, nowSize);
			}
			mTempByte = baos.toByteArray();
			inStream.close();
			baos.close();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return mTempByte;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		try {
			// 没有 Content-Length 时(-1)不知进度
			mProgressBar.setIndeterminate(values[0] <= 0);
			// Multiplying by 100L works in long so large files do not overflow int: 512,000 of
			// 1,024,000 bytes gives 50. A length of 0 throws ArithmeticException, which the empty
			// catch drops.
			mProgressBar.setProgress((int) (values[1] * 100L / values[0]));
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPostExecute(byte[] result) {
		// 只有下载到的数据超过初始缓冲大小时才写入文件，否则下载失败
		if (result.length > 1024) {
			BufferedOutputStream stream = null;
			try {
				DebugLog.e(TAG, "下载路径：" + CommonUtil.getUpgradePath(mActivity));
				File file = new File(CommonUtil.getUpgradePath(mActivity));
				// FileOutputStream replaces any file already at the upgrade path.
				FileOutputStream fstream = new FileOutputStream(file);
				stream = new BufferedOutputStream(fstream);
				stream.write(result);
			} catch (Exception e) {
				e.printStackTrace();
				downloadFailed();
				return;
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Runs only after the write succeeded and the stream was closed in finally.
			mActivity.afterDownload();
		} else {
			downloadFailed();
		}
	}

	/**
	 * Shared by the short-result and write-failure paths; it closes the download screen.
	 */
	private void downloadFailed() {
		ToastHelper.showToast(mActivity, R.string.upgrade_failure, Toast.LENGTH_SHORT);
		mActivity.finish();
	}

}
