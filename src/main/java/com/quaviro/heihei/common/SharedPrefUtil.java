package com.quaviro.heihei.common;

import android.content.SharedPreferences;

import com.quaviro.heihei.cache.PreferenceStore;

/**
 * Plain key/value settings of the account screens ("userid", "isbind", "Isauth", "login_openid",
 * ...), kept in the app's preference file beside PreferenceStore's values.
 */
public class SharedPrefUtil {

    /**
     * The value under key as text, whatever type it was stored with; "" when there is none, so
     * the result can be compared straight away.
     */
    public static String get(String key) {
        SharedPreferences preferences = PreferenceStore.getPreferences();
        Object value = preferences == null ? null : preferences.getAll().get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Stores value under key, written before the call returns.
     */
    public static void put(String key, String value) {
        PreferenceStore.setString(key, value);
    }
}
