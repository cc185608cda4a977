/*
 * Paths for named subfolders under one root folder on external storage, each created when missing,
 * plus whole-file text readers. The readers share one stream helper that decodes UTF-8 and closes
 * the stream, but they differ on failure: the file reader returns null and the raw-resource reader
 * returns an empty string.
 */
package com.welvador.chinacalendar.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 外部存储目录与文件读取工具
 */
public class FileUtil {

	/**
	 * The folder under external storage that holds cache, res and screenshot.
	 */
	private static final String ROOT_DIR = "chinacalendar";

	/** 网络数据缓存目录 */
	public static String getExternalCacheDirectPath() {
		return getExternalDirectPath("cache");
	}

	/** 图片资源缓存目录 */
	public static String getExternalResDirectPath() {
		return getExternalDirectPath("res");
	}

	/** 截图目录 */
	public static String getExternalScreenshotDirectPath() {
		return getExternalDirectPath("screenshot");
	}

	// <外部存储>/chinacalendar/<name>，不存在时创建
	private static String getExternalDirectPath(String name) {
		// Builds <external storage>/chinacalendar/<name>.
		File dir = new File(Environment.getExternalStorageDirectory(), ROOT_DIR + File.separator + name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 读取文件文本(UTF-8)，文件不存在或读取失败时返回 null
	 */
	public static String readStringFromPathFile(String path, String name) {
		File file = new File(path, name);
		// A missing path or a directory counts as absent and returns null with no exception.
		if (!file.isFile()) {
			return null;
		}
		try {
			return readStream(new FileInputStream(file));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 读取 raw 资源文本(UTF-8)
	 */
	public static String readRawFile(Context context, int resId) {
		try {
			return readStream(context.getResources().openRawResource(resId));
		} catch (IOException e) {
			// An empty string on failure, where the file reader returns null.
			return "";
		}
	}

	private static String readStream(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = is.read(buffer)) != -1) {
				bos.write(buffer, 0, count);
			}
			// The whole buffer is decoded once at the end, so a multi-byte character split across
			// two reads still decodes correctly.
			return bos.toString("UTF-8");
		} finally {
			// The finally block closes the stream even when a read fails, so callers need not
			// close it.
			is.close();
		}
	}
}
