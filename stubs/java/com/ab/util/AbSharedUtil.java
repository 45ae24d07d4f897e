// Stand-in for AndBase's AbSharedUtil (com.ab.util), which no registry here serves: values kept in
// one shared-preferences file.
package com.ab.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AbSharedUtil {

	private static final String SHARED_PATH = "app_share";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(SHARED_PATH, Context.MODE_PRIVATE);
	}

	/** The stored text, or null when the key was never written. */
	public static String getString(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}
}
