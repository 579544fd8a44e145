// Stand-in for the NetEase IM SDK (sign-in and IM cloud, which can't be had here): the kinds of session.
package com.netease.nimlib.sdk.msg.constant;

/**
 * Whom a session is with.
 */
public enum SessionTypeEnum {

    /** One other person. */
    P2P,

    /** A team. */
    Team
}
