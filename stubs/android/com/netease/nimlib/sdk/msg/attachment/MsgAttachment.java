// Stand-in for the NetEase IM SDK (sign-in and IM cloud, which can't be had here): what a message carries besides text.
package com.netease.nimlib.sdk.msg.attachment;

/**
 * What a message carries besides text: a file, or the data of a custom message.
 */
public interface MsgAttachment {

    /**
     * The attachment as JSON; send is true when it is written for sending.
     */
    String toJson(boolean send);
}
