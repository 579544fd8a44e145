/*
 * Stores the last login's IM account and token as strings in the private preference file
 * "heihei.im". Each save writes through apply, and getSharedPreferences stays package-visible for
 * readers in this package.
 */
package com.netease.nim.demo.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaviro.heihei.BApplication;

/**
 * The IM account and token of the last login, kept in SharedPreferences.
 */
public class Preferences {

	private static final String KEY_USER_ACCOUNT = "account";
	private static final String KEY_USER_TOKEN = "token";

	public static void saveUserAccount(String account) {
		saveString(KEY_USER_ACCOUNT, account);
	}

	public static void saveUserToken(String token) {
		saveString(KEY_USER_TOKEN, token);
	}

	private static void saveString(String key, String value) {
		getSharedPreferences().edit().putString(key, value).apply();
	}

	static SharedPreferences getSharedPreferences() {
		// Must run after BApplication.onCreate has set its context.
		return BApplication.context.getSharedPreferences("heihei.im", Context.MODE_PRIVATE);
	}
}
