package com.quaviro.heihei.util;

import android.content.Context;

import com.quaviro.heihei.cache.SessionManager;

/**
 * Facts of the signed-in user for the account screens.
 */
public class UserInfoUtil {

    /**
     * The signed-in user's id from the session; "" when no one is signed in.
     */
    public static String getUserId(Context context) {
        String userId = SessionManager.getInstance().getUserId();
        return userId == null ? "" : userId;
    }
}
