/*
 * Keeps the user's notification switches as booleans and the status-bar notification config as a
 * JSON string, all in the private file "heihei.user_preferences", apart from Preferences' file.
 * Each getter passes its default to getBoolean, and SharedPreferences returns that default while
 * the key was never written. Each setter goes through saveBoolean with apply, so the value reads
 * back at once but reaches disk later.
 */
package com.netease.nim.demo.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.quaviro.heihei.BApplication;

/**
 * The user's notification settings, kept in SharedPreferences.
 */
public class UserPreferences {

	private final static String KEY_DOWNTIME_TOGGLE = "down_time_toggle";
	private final static String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
	private final static String KEY_NOTIFICATION_FOLDED_TOGGLE = "notification_folded";
	private final static String KEY_RING_TOGGLE = "ring_toggle";
	private final static String KEY_VIBRATE_TOGGLE = "vibrate_toggle";
	private final static String KEY_STATUS_BAR_NOTIFICATION_CONFIG = "status_bar_notification_config";

	public static boolean getNotificationToggle() {
		return getBoolean(KEY_NOTIFICATION_TOGGLE, true);
	}

	public static void setNotificationToggle(boolean on) {
		saveBoolean(KEY_NOTIFICATION_TOGGLE, on);
	}

	public static boolean getNotificationFoldedToggle() {
		return getBoolean(KEY_NOTIFICATION_FOLDED_TOGGLE, true);
	}

	public static void setNotificationFoldedToggle(boolean folded) {
		saveBoolean(KEY_NOTIFICATION_FOLDED_TOGGLE, folded);
	}

	public static boolean getRingToggle() {
		return getBoolean(KEY_RING_TOGGLE, true);
	}

	public static void setRingToggle(boolean on) {
		saveBoolean(KEY_RING_TOGGLE, on);
	}

	public static boolean getVibrateToggle() {
		return getBoolean(KEY_VIBRATE_TOGGLE, true);
	}

	public static void setVibrateToggle(boolean on) {
		saveBoolean(KEY_VIBRATE_TOGGLE, on);
	}

	/**
	 * The stored status-bar settings, or null before any was stored.
	 */
	public static StatusBarNotificationConfig getStatusConfig() {
		String json = getSharedPreferences().getString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, null);
		return json == null ? null : new Gson().fromJson(json, StatusBarNotificationConfig.class);
	}

	public static void setStatusConfig(StatusBarNotificationConfig config) {
		// Overwrites any earlier config with one Gson JSON string, which getStatusConfig parses
		// back with Gson.
		getSharedPreferences().edit().putString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, new Gson().toJson(config)).apply();
	}

	/**
	 * Unlike the other switches, this one defaults to false, so it stays off until set.
	 */
	public static boolean getDownTimeToggle() {
		return getBoolean(KEY_DOWNTIME_TOGGLE, false);
	}

	public static void setDownTimeToggle(boolean on) {
		saveBoolean(KEY_DOWNTIME_TOGGLE, on);
	}

	/**
	 * value is the fallback returned when key was never stored, not a value to write.
	 */
	private static boolean getBoolean(String key, boolean value) {
		return getSharedPreferences().getBoolean(key, value);
	}

	private static void saveBoolean(String key, boolean value) {
		getSharedPreferences().edit().putBoolean(key, value).apply();
	}

	private static SharedPreferences getSharedPreferences() {
		// Must run after BApplication.onCreate has set its context.
		return BApplication.context.getSharedPreferences("heihei.user_preferences", Context.MODE_PRIVATE);
	}
}
