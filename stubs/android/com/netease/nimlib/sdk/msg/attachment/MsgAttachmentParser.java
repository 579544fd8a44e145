// Stand-in for the NetEase IM SDK (sign-in and IM cloud, which can't be had here): reading custom attachments back from JSON.
package com.netease.nimlib.sdk.msg.attachment;

/**
 * Turns the JSON of a custom message back into its attachment.
 */
public interface MsgAttachmentParser {

    MsgAttachment parse(String attach);
}
