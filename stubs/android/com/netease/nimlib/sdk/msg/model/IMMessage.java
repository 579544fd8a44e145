// Stand-in for the NetEase IM SDK (sign-in and IM cloud, which can't be had here): a message.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

/**
 * A message of a session. Messages are made by MessageBuilder.
 */
public interface IMMessage extends Serializable {

    String getUuid();

    /**
     * The account (or team id) the session is with.
     */
    String getSessionId();

    SessionTypeEnum getSessionType();

    MsgTypeEnum getMsgType();

    String getFromAccount();

    MsgDirectionEnum getDirect();

    /**
     * When the message was made, in milliseconds since 1970.
     */
    long getTime();

    /**
     * The text of a text message.
     */
    String getContent();

    MsgAttachment getAttachment();

    /**
     * The text of the push notification for this message.
     */
    void setPushContent(String pushContent);

    /**
     * Extra data carried by the push notification for this message.
     */
    void setPushPayload(Map<String, Object> pushPayload);
}
