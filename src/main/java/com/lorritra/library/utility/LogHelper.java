package com.lorritra.library.utility;

import android.util.Log;

/** Writes the app's messages to the log. */
public class LogHelper {
	/**
	 * Writes the message to the log: as an error when isError is true, else as information.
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
