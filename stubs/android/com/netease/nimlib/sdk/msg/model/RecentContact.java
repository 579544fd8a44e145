// Stand-in for the NetEase IM SDK (sign-in and IM cloud, which can't be had here): an entry of the recent-sessions list.
package com.netease.nimlib.sdk.msg.model;

/**
 * An entry of the recent-sessions list.
 */
public interface RecentContact {

    /**
     * The account (or team id) the session is with.
     */
    String getContactId();
}
