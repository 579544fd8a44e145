// Stand-in for the NetEase IM SDK (sign-in and IM cloud, which can't be had here): the cloud itself, kept in this process.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the IM cloud holds, in memory: the signed-in account, the messages of each session in
 * send order, the parser of custom attachments, and the observers of the sign-in state and of
 * arriving messages. Observers are called on the main thread. The receive entries stand for other
 * accounts' clients sending the signed-in user a message.
 */
public final class LocalCloud {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final Map<String, List<IMMessage>> messages = new HashMap<>();
    private static final List<Observer<List<IMMessage>>> messageObservers = new ArrayList<>();
    private static final List<Observer<StatusCode>> statusObservers = new ArrayList<>();
    private static String account;
    private static MsgAttachmentParser parser;
    private static StatusCode status = StatusCode.UNLOGIN;

    private LocalCloud() {
    }

    /**
     * The account signed in, or null when nobody is.
     */
    public static synchronized String account() {
        return account;
    }

    /**
     * The messages of a session, oldest first. The list is a copy; messages received later are
     * announced to the observers registered with MsgServiceObserve.observeReceiveMessage.
     */
    public static synchronized List<IMMessage> messagesOf(String sessionId) {
        List<IMMessage> list = messages.get(sessionId);
        return list == null ? new ArrayList<IMMessage>() : new ArrayList<>(list);
    }

    /**
     * Another account's client sends the signed-in user this text.
     */
    public static IMMessage receiveText(String fromAccount, String text) {
        return receive(MessageBuilder.createReceivedMessage(fromAccount, MsgTypeEnum.text, text, null));
    }

    /**
     * Another account's client sends the signed-in user a custom message: json is its attachment
     * as the app writes it, read back by the parser the app registered.
     */
    public static IMMessage receiveCustom(String fromAccount, String json) {
        MsgAttachmentParser current;
        synchronized (LocalCloud.class) {
            current = parser;
        }
        return receive(MessageBuilder.createReceivedMessage(fromAccount, MsgTypeEnum.custom, null,
                current == null ? null : current.parse(json)));
    }

    /**
     * Another account's client sends the signed-in user the picture in this file.
     */
    public static IMMessage receivePicture(String fromAccount, String path) {
        return receive(MessageBuilder.createReceivedMessage(fromAccount, MsgTypeEnum.image, null,
                new FileAttachment(path, null)));
    }

    private static IMMessage receive(IMMessage message) {
        keep(message);
        return message;
    }

    static synchronized void setAttachmentParser(MsgAttachmentParser attachmentParser) {
        parser = attachmentParser;
    }

    static void onMain(Runnable runnable) {
        MAIN.post(runnable);
    }

    static void signIn(String newAccount) {
        synchronized (LocalCloud.class) {
            account = newAccount;
        }
        changeStatus(StatusCode.LOGINED);
    }

    static void signOut() {
        synchronized (LocalCloud.class) {
            account = null;
        }
        changeStatus(StatusCode.UNLOGIN);
    }

    private static void changeStatus(final StatusCode code) {
        final List<Observer<StatusCode>> observers;
        synchronized (LocalCloud.class) {
            if (status == code) {
                return;
            }
            status = code;
            observers = new ArrayList<>(statusObservers);
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                for (Observer<StatusCode> observer : observers) {
                    observer.onEvent(code);
                }
            }
        });
    }

    /**
     * Adds a message to its session and, when it was received, hands it to the message observers
     * (they hear of arriving messages only). A message sent again is already there, so it is not
     * stored twice.
     */
    static void keep(IMMessage message) {
        final List<Observer<List<IMMessage>>> observers;
        synchronized (LocalCloud.class) {
            List<IMMessage> list = messages.get(message.getSessionId());
            if (list == null) {
                list = new ArrayList<>();
                messages.put(message.getSessionId(), list);
            }
            if (contains(list, message.getUuid())) {
                return;
            }
            list.add(message);
            if (message.getDirect() != MsgDirectionEnum.In) {
                return;
            }
            observers = new ArrayList<>(messageObservers);
        }
        final List<IMMessage> batch = Collections.singletonList(message);
        onMain(new Runnable() {
            @Override
            public void run() {
                for (Observer<List<IMMessage>> observer : observers) {
                    observer.onEvent(batch);
                }
            }
        });
    }

    private static boolean contains(List<IMMessage> list, String uuid) {
        for (IMMessage kept : list) {
            if (kept.getUuid() != null && kept.getUuid().equals(uuid)) {
                return true;
            }
        }
        return false;
    }

    static synchronized void observeMessages(Observer<List<IMMessage>> observer, boolean register) {
        messageObservers.remove(observer);
        if (register) {
            messageObservers.add(observer);
        }
    }

    static synchronized void observeStatus(Observer<StatusCode> observer, boolean register) {
        statusObservers.remove(observer);
        if (register) {
            statusObservers.add(observer);
        }
    }
}
