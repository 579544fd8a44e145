package com.quaviro.heihei.utils;

import com.quaviro.heihei.cache.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {

	// Current time in seconds; also stored under "KEY_CURRENT_TIME", which the request
	// signatures and the anonymous Authorization header read back.
	public static String getCurrentTime() {
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		PreferenceStore.setString("KEY_CURRENT_TIME", time);
		return time;
	}

	// "yyyy-MM-dd HH:mm:ss" to "MM-dd HH:mm"; any other text is returned as it is.
	public static String formatDate(String date) {
		try {
			return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
					.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(date));
		} catch (Exception e) {
			return date;
		}
	}
}
