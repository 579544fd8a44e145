// Stand-in for the NetEase IM SDK (sign-in and IM cloud, which can't be had here): the kinds of message.
package com.netease.nimlib.sdk.msg.constant;

/**
 * The kinds of message MessageBuilder makes.
 */
public enum MsgTypeEnum {

    /** Plain text. */
    text,

    /** A picture (FileAttachment). */
    image,

    /** Carries an attachment of the app's own making. */
    custom
}
