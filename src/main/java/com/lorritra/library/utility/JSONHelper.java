package com.lorritra.library.utility;

import org.json.JSONException;
import org.json.JSONObject;

/** Null-safe reads on org.json objects. */
public class JSONHelper {
	/** The parsed object, or null for null or text that is not a JSON object. */
	public static JSONObject getJSONObject(String json) {
		if (json == null) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}

	/** 0 when the object is null or the key is missing or not a number. */
	public static int getInt(JSONObject obj, String key) {
		return obj == null ? 0 : obj.optInt(key);
	}

	/** "" when the object is null or the key is missing. */
	public static String getString(JSONObject obj, String key) {
		return obj == null ? "" : obj.optString(key);
	}

	/** null when the object is null, or the key is missing or JSON null. */
	public static Object getObject(JSONObject obj, String key) {
		if (obj == null || obj.isNull(key)) {
			return null;
		}
		return obj.opt(key);
	}
}
