// Stand-in for the NetEase UIKit's UserInfoHelper: the name to show for an IM account.
package com.netease.nim.uikit.business.uinfo;

public class UserInfoHelper {

    /**
     * The kit holds no nicknames here, so an account is shown as itself ("" for none).
     */
    public static String getUserDisplayName(String account) {
        return account == null ? "" : account;
    }
}
