/*
 * Shows short or long toasts while keeping at most one on screen. Every show path first cancels
 * the toast held in the shared static field, then makes, stores and shows a new one. Most methods
 * forward to show; showLong and showMessage are instance methods, reached through the lazily
 * created instance.
 */
package com.quaviro.heihei.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	private static ToastUtils instance = null;

	// The toast on screen; a new one replaces it, and cancel() hides it.
	private static Toast mToast;

	public static ToastUtils getInstance() {
		if (instance == null) {
			instance = new ToastUtils();
		}
		return instance;
	}

	public static void show(Context context, String msg) {
		cancel();
		// The application context keeps the stored toast from holding on to the caller's activity.
		mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		mToast.show();
	}

	public void showLong(Context context, String msg) {
		cancel();
		mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
		mToast.show();
	}

	public void showMessage(Context context, String msg) {
		show(context, msg);
	}

	public static void showToast(Context context, String msg) {
		show(context, msg);
	}

	public static void showShortToast(Context context, String msg) {
		show(context, msg);
	}

	public static void showSuccess(Context context, String msg) {
		show(context, msg);
	}

	public static void showWarning(Context context, String msg) {
		show(context, msg);
	}

	public static void toast(Context context, String msg) {
		show(context, msg);
	}

	public static void cancel() {
		if (mToast != null) {
			mToast.cancel();
			// Clearing the field makes a second cancel do nothing.
			mToast = null;
		}
	}
}
