// Stand-in for the NetEase IM SDK (sign-in and IM cloud, which can't be had here): the listener for events the cloud pushes.
package com.netease.nimlib.sdk;

/**
 * Receives events such as online-status changes and arriving messages.
 */
public interface Observer<T> {

    void onEvent(T t);
}
