// Stand-in for the NetEase IM SDK (sign-in and IM cloud, which can't be had here): the phone-maker push channel.
package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.sdk.InvocationFuture;

/**
 * The push channel through the phone maker's service, and its quiet hours.
 */
public interface MixPushService {

    InvocationFuture<Void> enable(boolean enable);

    /**
     * Quiet hours, times as "HH:mm".
     */
    InvocationFuture<Void> setPushNoDisturbConfig(boolean on, String startTime, String stopTime);

    /**
     * Whether quiet hours have been set on the cloud.
     */
    boolean isPushNoDisturbConfigExist();
}
