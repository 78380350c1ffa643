package com.app.mocfivebeta.ui;

import android.view.View;

/**
 * Login button: checks the user ID and the network, then starts LoginTask.
 */
class LoginSubmitClickListener implements View.OnClickListener {
    final Login login;

    LoginSubmitClickListener(Login login) {
        this.login = login;
    }

    @Override
    public void onClick(View v) {
        this.login.attemptLogin();
    }
}
