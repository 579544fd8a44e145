// Stand-in for the NetEase IM SDK (sign-in and IM cloud, which can't be had here): a request that can be called off.
package com.netease.nimlib.sdk;

/**
 * A request that can still be called off before its answer arrives.
 */
public interface AbortableFuture<T> extends InvocationFuture<T> {

    /**
     * Calls the request off. Returns false when the answer has already arrived (or the request
     * was already called off); after a successful abort, neither the request's effect nor the
     * callback happens.
     */
    boolean abort();
}
