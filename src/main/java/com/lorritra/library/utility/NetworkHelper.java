/*
 * Reports whether the device has a connected network as an int flag. The flag is read from the
 * active network info of the connectivity system service.
 */
package com.lorritra.library.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network state checks. */
public class NetworkHelper {
	/** 0 when offline, 1 when a network is connected. */
	public static int isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// A null manager and no active network both count as offline.
		return info != null && info.isConnected() ? 1 : 0;
	}
}
