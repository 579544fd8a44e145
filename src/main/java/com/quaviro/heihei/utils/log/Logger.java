/*
 * Writes messages to the Android log under one fixed tag through a single lazily created instance.
 * The methods differ only in level: d, debug and log write at debug, and i and info write at info.
 */
package com.quaviro.heihei.utils.log;

import android.util.Log;

public class Logger {

	private static final String TAG = "heihei";

	private static Logger instance = null;

	public static Logger getInstance() {
		if (instance == null) {
			synchronized (Logger.class) {
				if (instance == null) {
					instance = new Logger();
				}
			}
		}
		return instance;
	}

	public void verbose(String msg) {
		Log.v(TAG, msg);
	}

	public void d(String msg) {
		Log.d(TAG, msg);
	}

	public void debug(String msg) {
		Log.d(TAG, msg);
	}

	public void log(String msg) {
		Log.d(TAG, msg);
	}

	public void i(String msg) {
		Log.i(TAG, msg);
	}

	public void info(String msg) {
		Log.i(TAG, msg);
	}

	public void warn(String msg) {
		Log.w(TAG, msg);
	}

	public void error(String msg) {
		Log.e(TAG, msg);
	}
}
