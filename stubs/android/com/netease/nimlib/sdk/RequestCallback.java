// Stand-in for the NetEase IM SDK (sign-in and IM cloud, which can't be had here): the answer to a request.
package com.netease.nimlib.sdk;

/**
 * The answer to a request made to the cloud: a result, an error code, or an exception.
 */
public interface RequestCallback<T> {

    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
