package com.quaviro.heihei.ui.person.b;

/**
 * The real-name verification screen, as RealAuthPresenter reports to it.
 */
public interface RealAuthView {

    /**
     * A request failed; error is the message to show.
     */
    void showError(String error);

    /**
     * The photo was accepted (after the phone was bound, when that was asked).
     */
    void onAuthSuccess();
}
