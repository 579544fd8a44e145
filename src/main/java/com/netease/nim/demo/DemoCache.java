package com.netease.nim.demo;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * The IM state of the running app: the signed-in IM account and the default status-bar
 * notification settings.
 */
public class DemoCache {

	private static String account;

	private static StatusBarNotificationConfig notificationConfig;

	public static String getAccount() {
		return account;
	}

	public static void setAccount(String account) {
		DemoCache.account = account;
	}

	public static StatusBarNotificationConfig getNotificationConfig() {
		if (notificationConfig == null) {
			notificationConfig = new StatusBarNotificationConfig();
			notificationConfig.ring = true;
			notificationConfig.vibrate = true;
		}
		return notificationConfig;
	}
}
