// Stand-in for RongCloud's RongIM (io.rong.imkit): this build has no RongCloud IM, so a private
// chat opens the session screen of the NetEase IM stand-in for the same account.
package io.rong.imkit;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;

/** IM entry point. */
public class RongIM {
    private static final RongIM INSTANCE = new RongIM();

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the one-to-one chat with targetUserId. The title is not passed on: the session screen
     * shows the account's own name.
     */
    public void startPrivateChat(Context context, String targetUserId, String title) {
        NimUIKit.startP2PSession(context, targetUserId);
    }
}
