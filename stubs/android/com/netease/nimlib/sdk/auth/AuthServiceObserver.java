// Stand-in for the NetEase IM SDK (sign-in and IM cloud, which can't be had here): watching the sign-in state.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

/**
 * Watching the sign-in state.
 */
public interface AuthServiceObserver {

    /**
     * register true adds the observer, false removes it.
     */
    void observeOnlineStatus(Observer<StatusCode> observer, boolean register);
}
