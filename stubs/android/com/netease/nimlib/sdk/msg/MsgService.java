// Stand-in for the NetEase IM SDK (sign-in and IM cloud, which can't be had here): sending messages.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Sending messages. A session's messages are listed by LocalCloud.messagesOf.
 */
public interface MsgService {

    /**
     * resend is true when a message already sent once is sent again.
     */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /**
     * The parser turning the JSON of custom messages back into attachments.
     */
    void registerCustomAttachmentParser(MsgAttachmentParser parser);
}
