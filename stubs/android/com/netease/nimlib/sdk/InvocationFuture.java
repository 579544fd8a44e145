// Stand-in for the NetEase IM SDK (sign-in and IM cloud, which can't be had here): a request on its way.
package com.netease.nimlib.sdk;

/**
 * A request on its way to the cloud. The callback is answered on the main thread.
 */
public interface InvocationFuture<T> {

    void setCallback(RequestCallback<T> callback);
}
