// Stand-in for the NetEase IM SDK (sign-in and IM cloud, which can't be had here): the sign-in state.
package com.netease.nimlib.sdk;

/**
 * The sign-in state handed to online-status observers. Here a client is only ever signed out or
 * signed in: nobody else can kick it off and no password is refused, so no state stops the
 * client from signing in again by itself.
 */
public enum StatusCode {

    /** Not signed in. */
    UNLOGIN(false),

    /** Signed in. */
    LOGINED(false);

    private final boolean wontAutoLogin;

    StatusCode(boolean wontAutoLogin) {
        this.wontAutoLogin = wontAutoLogin;
    }

    /**
     * True for the states after which the client will not sign in again by itself.
     */
    public boolean wontAutoLogin() {
        return wontAutoLogin;
    }
}
