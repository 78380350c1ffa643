/*
 * Lets Enter on AutoConfig's password field submit the form, as the button does.
 */
package com.app.mocfivebeta.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * Enter on the password field submits, as the button does.
 */
class AutoConfigEnterKeyListener implements View.OnKeyListener {
    final AutoConfig autoConfig;

    AutoConfigEnterKeyListener(AutoConfig autoConfig) {
        this.autoConfig = autoConfig;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down counts, so one press of Enter submits once and not again on key-up.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            this.autoConfig.attemptLogin();
            return true;
        }
        return false;
    }
}
