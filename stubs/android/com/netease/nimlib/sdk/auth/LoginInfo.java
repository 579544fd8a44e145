// Stand-in for the NetEase IM SDK (sign-in and IM cloud, which can't be had here): the account and token to sign in with.
package com.netease.nimlib.sdk.auth;

/**
 * The IM account and its token, as given by the app server.
 */
public class LoginInfo {

    private final String account;
    private final String token;

    public LoginInfo(String account, String token) {
        this.account = account;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }
}
