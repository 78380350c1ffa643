package com.app.mocfivebeta.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel on a Login alert (the button is hidden): closes it.
 */
class LoginDialogCloseListener implements View.OnClickListener {
    final Login login;
    final Dialog dialog;

    LoginDialogCloseListener(Login login, Dialog dialog) {
        this.login = login;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
