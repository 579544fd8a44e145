// Stand-in for the NetEase IM SDK (sign-in and IM cloud, which can't be had here): making messages.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.LocalCloud;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;
import java.util.UUID;

/**
 * Makes messages to send from the signed-in account (and, for the stand-in's other side, messages
 * received). Each gets a new uuid and the current time.
 */
public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new Message(sessionId, sessionType, MsgTypeEnum.text, text, null);
    }

    /**
     * The message keeps the attachment object itself.
     */
    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        return new Message(sessionId, sessionType, MsgTypeEnum.custom, null, attachment);
    }

    /**
     * Not of the SDK: a message another account sent to the signed-in one (LocalCloud.receive
     * makes these). Its session is the sender's account.
     */
    public static IMMessage createReceivedMessage(String fromAccount, MsgTypeEnum msgType, String content,
                                                  MsgAttachment attachment) {
        return new Message(fromAccount, SessionTypeEnum.P2P, msgType, content, attachment, fromAccount,
                MsgDirectionEnum.In);
    }

    private static class Message implements IMMessage {

        private final String uuid = UUID.randomUUID().toString();
        private final long time = System.currentTimeMillis();
        private final String fromAccount;
        private final MsgDirectionEnum direct;
        private final String sessionId;
        private final SessionTypeEnum sessionType;
        private final MsgTypeEnum msgType;
        private final String content;
        private final MsgAttachment attachment;
        /**
         * The push text and payload are only stored here, and no code in these files reads them or
         * sends a push, whereas the SDK uses them for the notification the recipient's device
         * shows.
         */
        private String pushContent;
        private Map<String, Object> pushPayload;

        Message(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, String content,
                MsgAttachment attachment) {
            this(sessionId, sessionType, msgType, content, attachment, LocalCloud.account(), MsgDirectionEnum.Out);
        }

        Message(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, String content,
                MsgAttachment attachment, String fromAccount, MsgDirectionEnum direct) {
            this.sessionId = sessionId;
            this.sessionType = sessionType;
            this.msgType = msgType;
            this.content = content;
            this.attachment = attachment;
            this.fromAccount = fromAccount;
            this.direct = direct;
        }

        @Override
        public String getUuid() {
            return uuid;
        }

        @Override
        public String getSessionId() {
            return sessionId;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return sessionType;
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return msgType;
        }

        @Override
        public String getFromAccount() {
            return fromAccount;
        }

        @Override
        public MsgDirectionEnum getDirect() {
            return direct;
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public MsgAttachment getAttachment() {
            return attachment;
        }

        @Override
        public void setPushContent(String pushContent) {
            this.pushContent = pushContent;
        }

        @Override
        public void setPushPayload(Map<String, Object> pushPayload) {
            this.pushPayload = pushPayload;
        }
    }
}
