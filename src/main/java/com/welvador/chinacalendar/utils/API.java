/*
 * Holds the base URLs for the news API and the detail pages, plus a locale check that News uses to
 * decide whether to convert text.
 */
package com.welvador.chinacalendar.utils;

import java.util.Locale;

public class API {
	public static final String API_HOST = "http://www.calendar-news.example/api/";
	public static final String DETAIL_HOST = "http://m.calendar-news.example/";

	public static final String API_NEWSDETAIL = DETAIL_HOST + "api-";
	public static boolean is_zh_TW() {
		Locale locale = Locale.getDefault();
		// Only the exact strings "zh_TW" and "zh_HK" match, so a locale that also carries a
		// script, which prints as "zh_TW_#Hant", returns false.
		if ("zh_TW".equals(locale.toString()) || "zh_HK".equals(locale.toString())) {
			return true;
		}
		return false;
	}
}
