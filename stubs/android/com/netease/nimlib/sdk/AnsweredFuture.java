// Stand-in for the NetEase IM SDK (sign-in and IM cloud, which can't be had here): a request the local cloud accepts.
package com.netease.nimlib.sdk;

/**
 * A request that the local cloud accepts. The answer comes on the main thread: first the
 * request's effect happens, then the callback (if one is set by then) gets the result. A callback
 * set after the answer still gets it. An aborted request has no effect and no answer.
 */
final class AnsweredFuture<T> implements AbortableFuture<T> {

    private final T result;
    private final Runnable effect;
    private RequestCallback<T> callback;
    private boolean answered;
    private boolean aborted;

    AnsweredFuture(T result, Runnable effect) {
        this.result = result;
        this.effect = effect;
        LocalCloud.onMain(new Runnable() {
            @Override
            public void run() {
                answer();
            }
        });
    }

    private void answer() {
        RequestCallback<T> current;
        synchronized (this) {
            if (aborted) {
                return;
            }
            answered = true;
            current = callback;
        }
        if (effect != null) {
            effect.run();
        }
        if (current != null) {
            current.onSuccess(result);
        }
    }

    @Override
    public void setCallback(final RequestCallback<T> callback) {
        boolean late;
        synchronized (this) {
            this.callback = callback;
            late = answered;
        }
        if (late && callback != null) {
            LocalCloud.onMain(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    @Override
    public synchronized boolean abort() {
        if (answered || aborted) {
            return false;
        }
        aborted = true;
        return true;
    }
}
