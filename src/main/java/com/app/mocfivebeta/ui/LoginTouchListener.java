package com.app.mocfivebeta.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch outside the text field hides the keyboard; the touch still reaches the view.
 */
class LoginTouchListener implements View.OnTouchListener {
    final Login login;

    LoginTouchListener(Login login) {
        this.login = login;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Login.hideKeyboard(this.login);
        return false;
    }
}
