package com.quaviro.heihei.common;

import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.utils.StringUtils;

/**
 * The signed-in user, as the account screens ask for it.
 */
public class UserManager {

    private static UserManager instance = null;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     * The signed-in user's id from the session, or the stored "userid" when the session has none;
     * "" when neither knows it.
     */
    public String getUserId() {
        String userId = SessionManager.getInstance().getUserId();
        if (StringUtils.isEmpty(userId)) {
            userId = SharedPrefUtil.get("userid");
        }
        return userId == null ? "" : userId;
    }
}
