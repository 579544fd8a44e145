/*
 * Implements all three TextWatcher callbacks with empty bodies, so a subclass can override just
 * the callback it needs and inherit no-ops for the rest.
 */
package com.quaviro.heihei.cache;

import android.text.Editable;
import android.text.TextWatcher;

public class EmptyTextWatcher implements TextWatcher {
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
