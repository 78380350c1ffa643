package com.app.mocfivebeta.ui;

import android.app.Dialog;
import android.view.View;

/**
 * OK of the home screen's warning: dismisses it; after the trial-expired warning it quits.
 */
class SipHomeAlertClickListener implements View.OnClickListener {
    final SipHome home;
    private final Dialog dialog;
    private final String message;

    SipHomeAlertClickListener(SipHome home, Dialog dialog, String message) {
        this.home = home;
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        if (this.message != null && this.message.contains("trial period has expired")) {
            this.home.disconnectSip();
        }
    }
}
