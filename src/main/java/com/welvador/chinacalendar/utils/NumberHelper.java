/*
 * Formats integers as two-digit strings, padding single digits with zero.
 */
package com.welvador.chinacalendar.utils;

import java.text.DecimalFormat;

// // Util of DataFormat
public class NumberHelper {

	// // "08"
	public static String LeftPad_Tow_Zero(int val) {
		DecimalFormat df = new DecimalFormat("00");
		return df.format(val);
	}
}
