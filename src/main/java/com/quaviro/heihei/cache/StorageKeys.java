/*
 * Builds per-user cache key names by appending the current user id to fixed prefixes.
 */
package com.quaviro.heihei.cache;

public class StorageKeys {

	/**
	 * Static finals are set once when the class loads, so they keep that moment's user id ("" if
	 * none) after later logins.
	 */
	public static final String gyManKey = "gy_man"
			+ SessionManager.getInstance().getUserId();

	public static final String recentMessageListKey = "MESSAGE_RECENT_LIST"
			+ SessionManager.getInstance().getUserId();

	public static final String focusPersonKey = "foucus_person"
			+ SessionManager.getInstance().getUserId();

	public static final String fansPersonKey = "fans_person"
			+ SessionManager.getInstance().getUserId();

	public static final String footPrintKey = "foot_print"
			+ SessionManager.getInstance().getUserId();

	public static final String whoFootPrintKey = "who_foot_print"
			+ SessionManager.getInstance().getUserId();

}
