// Stand-in for the NetEase IM SDK (sign-in and IM cloud, which can't be had here): signing in and out.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

/**
 * Signing in and out of the IM cloud.
 */
public interface AuthService {

    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();

    /**
     * The type of the client that signed this one out by signing in elsewhere.
     */
    int getKickedClientType();
}
