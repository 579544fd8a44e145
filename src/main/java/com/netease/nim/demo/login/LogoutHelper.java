package com.netease.nim.demo.login;

import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.quaviro.heihei.cache.SessionManager;

/**
 * Signs out of the IM service and forgets the IM login and the app's session.
 */
public class LogoutHelper {

	public static void logout() {
		NIMClient.getService(AuthService.class).logout();
		DemoCache.setAccount(null);
		Preferences.saveUserToken("");
		SessionManager.getInstance().reset();
	}
}
