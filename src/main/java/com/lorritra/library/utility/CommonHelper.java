package com.lorritra.library.utility;

import android.os.Environment;

/** The storage path, and where an exception was created. */
public class CommonHelper {
	/** The external storage root, or "" when it is not mounted. */
	public static String getExternalStoragePath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return "";
	}

	/** Class name of the method that created e. */
	public static String getCName(Exception e) {
		return e.getStackTrace()[0].getClassName();
	}

	/** Name of the method that created e. */
	public static String getMName(Exception e) {
		return e.getStackTrace()[0].getMethodName();
	}
}
