// Replacement for the lorritra library's LogHelper, written from its one caller.
package com.lorritra.library.utility;

import android.util.Log;

public class LogHelper {
	/**
	 * Writes the message to the log. The boolean's meaning is not known from the caller (true,
	 * inside a catch); here true logs it as an error.
	 */
	public static void exportLog(String className, String methodName, String msg, boolean isError) {
		String text = className + "." + methodName + ": " + msg;
		if (isError) {
			Log.e("LogHelper", text);
		} else {
			Log.i("LogHelper", text);
		}
	}
}
