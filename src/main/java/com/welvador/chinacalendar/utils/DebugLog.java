/*
 * Wraps android.util.Log so that error, verbose and debug messages are written only when DEBUG is
 * true; with DEBUG false, as here, every method does nothing.
 */
package com.welvador.chinacalendar.utils;

import android.util.Log;

public class DebugLog {
	/**
	 * Because the flag is final, logging cannot be switched on at runtime; changing it requires a
	 * rebuild.
	 */
	public static final boolean DEBUG = false;

	/**
	 * Used only by the one-argument overloads; the other overloads take the caller's tag.
	 */
	private static final String TAG = "DebugLog";

	public static void e(String msg) {
		if (DEBUG) {
			Log.e(TAG, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, msg);
		}
	}
	
	public static void e(String tag, String msg, Throwable t) {
		if (DEBUG) {
			Log.e(tag, msg, t);
		}
	}

	public static void v(String msg) {
		if (DEBUG) {
			Log.v(TAG, msg);
		}
	}
	
	public static void v(String tag, String msg) {
        if (DEBUG) {
            Log.v(tag, msg);
        }
    }

	public static void d(String msg) {
		if (DEBUG) {
			Log.d(TAG, msg);
		}
	}
	
	public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

}
