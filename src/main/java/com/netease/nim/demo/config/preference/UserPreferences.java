package com.netease.nim.demo.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaviro.heihei.BApplication;

/**
 * The user's notification settings, kept in SharedPreferences.
 */
public class UserPreferences {

	private final static String KEY_DOWNTIME_TOGGLE = "down_time_toggle";

	public static boolean getDownTimeToggle() {
		return getBoolean(KEY_DOWNTIME_TOGGLE, false);
	}

	public static void setDownTimeToggle(boolean on) {
		saveBoolean(KEY_DOWNTIME_TOGGLE, on);
	}

	private static boolean getBoolean(String key, boolean value) {
		return getSharedPreferences().getBoolean(key, value);
	}

	private static void saveBoolean(String key, boolean value) {
		getSharedPreferences().edit().putBoolean(key, value).apply();
	}

	private static SharedPreferences getSharedPreferences() {
		return BApplication.context.getSharedPreferences("heihei.user_preferences", Context.MODE_PRIVATE);
	}
}
