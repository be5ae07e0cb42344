package com.lorritra.library.storage;

import android.content.Context;
import android.content.SharedPreferences;

/** A String key/value store on SharedPreferences. */
public class SharedManager {
	private SharedPreferences preferences;

	public SharedManager(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** A missing key reads as "". */
	public String getValueByKey(String key) {
		return preferences.getString(key, "");
	}

	/** A null value removes the key, so it reads as "" afterwards. */
	public void saveValueByKey(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
