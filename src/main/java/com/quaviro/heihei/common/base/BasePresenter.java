package com.quaviro.heihei.common.base;

import java.lang.ref.WeakReference;

/**
 * Base of the screens' presenters. The screen attaches itself as the view once it is built and
 * detaches when it goes away; answers that arrive after that are dropped (isViewAttached is
 * false), and the presenter never keeps the screen alive.
 */
public abstract class BasePresenter<V> {

    private WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = view == null ? null : new WeakReference<V>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    /**
     * The attached view, or null once detached.
     */
    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }
}
