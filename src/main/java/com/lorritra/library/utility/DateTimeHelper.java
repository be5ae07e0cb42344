// Replacement for the lorritra library's DateTimeHelper, written from its one caller.
package com.lorritra.library.utility;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeHelper {
	public static String formatDate(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
