/*
 * Stateless string helpers: an MD5 hex digest, a null-or-empty test, and a check that a URL is
 * http(s) with an image file extension.
 */
package com.welvador.chinacalendar.utils;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * Extensions compared against the lowercased URL; the match must be at the very end of the
	 * string.
	 */
	private static final String[] PIC_SUFFIXES = { ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp" };

	/**
	 * UTF-8 字符串的 MD5，小写十六进制
	 */
	public static String getMD5Str(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns signed bytes into 0..255 and %02x pads to two digits, so the
				// result is always 32 hex characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Checked exceptions from the digest lookup and the encoding lookup are rethrown as
			// unchecked ones.
			throw new RuntimeException(e);
		}
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 是否为 http(s) 图片地址
	 */
	public static boolean isValidPic(String url) {
		if (isEmpty(url)) {
			return false;
		}
		// Locale.US keeps lowercasing stable under locales with special case rules, such as
		// Turkish dotted I.
		String lower = url.toLowerCase(Locale.US);
		if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
			return false;
		}
		for (String suffix : PIC_SUFFIXES) {
			// A query or fragment after the extension fails the test, for example a URL ending
			// ".png?w=2".
			if (lower.endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}
}
