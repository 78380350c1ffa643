package com.app.mocfivebeta.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * Enter on the user ID field submits, as the button does.
 */
class LoginEnterKeyListener implements View.OnKeyListener {
    final Login login;

    LoginEnterKeyListener(Login login) {
        this.login = login;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            this.login.attemptLogin();
            return true;
        }
        return false;
    }
}
