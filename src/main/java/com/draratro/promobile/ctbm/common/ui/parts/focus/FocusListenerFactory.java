package com.draratro.promobile.ctbm.common.ui.parts.focus;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Supplies the focus listener that input fields share: when a field loses focus, the soft
 * keyboard shown for it is hidden.
 */
public final class FocusListenerFactory {

    private static final View.OnFocusChangeListener LISTENER = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    };

    private FocusListenerFactory() {
    }

    public static View.OnFocusChangeListener create() {
        return LISTENER;
    }
}
