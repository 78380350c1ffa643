package com.app.mocfivebeta.ui;

import android.app.Dialog;
import android.view.View;

/**
 * OK on an AutoConfig alert: closes the alert and leaves the screen open for another try.
 */
class AutoConfigErrorClickListener implements View.OnClickListener {
    final AutoConfig autoConfig;
    final String message;
    final Dialog dialog;

    AutoConfigErrorClickListener(AutoConfig autoConfig, String message, Dialog dialog) {
        this.autoConfig = autoConfig;
        this.message = message;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
