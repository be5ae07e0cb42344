package com.lorritra.library.utility;

/** String checks. */
public class StringHelper {
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** True only for a non-empty string of the digits 0-9. */
	public static boolean isNumeric(String str) {
		return str != null && str.matches("[0-9]+");
	}
}
