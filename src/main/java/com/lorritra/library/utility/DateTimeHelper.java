/*
 * Formats a date with a given SimpleDateFormat pattern, using a fresh formatter on each call.
 */
package com.lorritra.library.utility;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Date formatting. */
public class DateTimeHelper {
	public static String formatDate(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
