// Stand-in for the NetEase IM SDK (sign-in and IM cloud, which can't be had here): the entry point handing out the services.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands out the services. They all work on LocalCloud, and every request they take is answered
 * with success on the main thread.
 */
public class NIMClient {

    private static final Map<Class<?>, Object> services = new HashMap<>();

    static {
        services.put(AuthService.class, new Auth());
        services.put(AuthServiceObserver.class, new AuthObserver());
        services.put(MsgService.class, new Msg());
        services.put(MsgServiceObserve.class, new MsgObserver());
        services.put(MixPushService.class, new MixPush());
    }

    public static <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            throw new IllegalArgumentException("no such service: " + clazz.getName());
        }
        return clazz.cast(service);
    }

    /**
     * The stand-in puts no message in the status bar, so there is nothing to switch on or off.
     */
    public static void toggleNotification(boolean on) {
    }

    /**
     * The stand-in puts no message in the status bar, so the settings have nothing to apply to.
     */
    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
    }

    private static class Auth implements AuthService {

        /**
         * The account and token come from the app server, so they are taken as they are.
         */
        @Override
        public AbortableFuture<LoginInfo> login(final LoginInfo info) {
            return new AnsweredFuture<>(info, new Runnable() {
                @Override
                public void run() {
                    LocalCloud.signIn(info.getAccount());
                }
            });
        }

        @Override
        public void logout() {
            LocalCloud.signOut();
        }

        /**
         * No other client signs in here, so none has kicked this one off: no client type.
         */
        @Override
        public int getKickedClientType() {
            return 0;
        }
    }

    private static class AuthObserver implements AuthServiceObserver {

        @Override
        public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
            LocalCloud.observeStatus(observer, register);
        }
    }

    private static class Msg implements MsgService {

        /**
         * The message is stored in its session at once (the receive observers hear only of
         * messages received).
         */
        @Override
        public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
            LocalCloud.keep(message);
            return new AnsweredFuture<>(null, null);
        }

        @Override
        public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
            LocalCloud.setAttachmentParser(parser);
        }
    }

    private static class MsgObserver implements MsgServiceObserve {

        @Override
        public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
            LocalCloud.observeMessages(observer, register);
        }
    }

    private static class MixPush implements MixPushService {

        private boolean noDisturbConfigSet;

        /**
         * There is no push channel here; the switch is simply accepted.
         */
        @Override
        public InvocationFuture<Void> enable(boolean enable) {
            return new AnsweredFuture<>(null, null);
        }

        @Override
        public InvocationFuture<Void> setPushNoDisturbConfig(boolean on, String startTime, String stopTime) {
            return new AnsweredFuture<>(null, new Runnable() {
                @Override
                public void run() {
                    noDisturbConfigSet = true;
                }
            });
        }

        @Override
        public boolean isPushNoDisturbConfigExist() {
            return noDisturbConfigSet;
        }
    }
}
