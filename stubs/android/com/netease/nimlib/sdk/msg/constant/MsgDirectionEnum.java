// Stand-in for the NetEase IM SDK (sign-in and IM cloud, which can't be had here): which way a message went.
package com.netease.nimlib.sdk.msg.constant;

/**
 * Which way a message went, seen from this phone.
 */
public enum MsgDirectionEnum {

    /** Sent from this phone. */
    Out,

    /** Received. */
    In
}
