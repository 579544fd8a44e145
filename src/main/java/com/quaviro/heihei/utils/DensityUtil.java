package com.quaviro.heihei.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quaviro.heihei.BApplication;
import com.quaviro.heihei.cache.DataCache;
import com.quaviro.heihei.cache.PreferenceStore;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class DensityUtil {

	private static long lastClickTime;

	// The running activities; BApplication keeps the list up to date.
	private static final List<Activity> activities = new ArrayList<Activity>();

	public static int getDensityDpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(Context context, float dp) {
		return dp2px(context, dp);
	}

	public static int dpToPx(Context context, float dp) {
		return dp2px(context, dp);
	}

	public static int dipToPx(Context context, float dp) {
		return dp2px(context, dp);
	}

	// True when called again within 800 ms of the last call that returned false.
	public static boolean isFastClick() {
		long now = System.currentTimeMillis();
		if (now - lastClickTime < 800) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	public static boolean isFastDoubleClick() {
		return isFastClick();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// Like isNetworkAvailable, but tells the user when there is no network.
	public static boolean checkNetwork(Context context) {
		boolean available = isNetworkAvailable(context);
		if (!available) {
			ToastUtils.show(context, "网络不可用，请检查网络设置");
		}
		return available;
	}

	public static List<Activity> getActivities() {
		return activities;
	}

	// Forgets the logged-in user: the session, the cached login info and the saved login name.
	public static void clearLoginData(Context context) {
		SessionManager.getInstance().reset();
		DataCache.getInstance(context).remove("login_info");
		PreferenceStore.setString("KEY_LOGIN_NAME", "");
	}

	// Drops the in-memory session of a login the user cancelled; the saved login name stays.
	public static void resetLoginState() {
		SessionManager.getInstance().reset();
	}

	// Finishes every running activity.
	public static void exitApp(Context context) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}

	// The update package is downloaded and its install is under way: the app closes.
	public static void onDownloadOver() {
		Logger.getInstance().info("EXTRA_APP_QUIT  onDownloadOver");
		exitApp(BApplication.context);
	}
}
