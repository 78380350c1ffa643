/*
 * On a click, closes the one Login alert it was built with and leaves the Login screen as it is.
 */
package com.app.mocfivebeta.ui;

import android.app.Dialog;
import android.view.View;

/**
 * OK on a Login alert: closes it.
 */
class LoginDialogDismissListener implements View.OnClickListener {
    final Login login;
    final Dialog dialog;

    LoginDialogDismissListener(Login login, Dialog dialog) {
        this.login = login;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
