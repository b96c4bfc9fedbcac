package com.selnolin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and user profile, in one preferences file.
 */
public class PreferencesUtils {
	public static final String NAME = "mailoubao";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** The stored text, or "" when the key was never stored. */
	public static String getString(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	/** The stored number, or -1 when the key was never stored. */
	public static int getInt(Context context, String key) {
		return prefs(context).getInt(key, -1);
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}
}
