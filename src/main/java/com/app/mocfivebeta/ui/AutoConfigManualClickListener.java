package com.app.mocfivebeta.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.app.mocfivebeta.ui.more.SIPSettings;

/**
 * Second button of an AutoConfig alert: closes the alert and opens the manual account screen.
 */
class AutoConfigManualClickListener implements View.OnClickListener {
    final AutoConfig autoConfig;
    final Dialog dialog;

    AutoConfigManualClickListener(AutoConfig autoConfig, Dialog dialog) {
        this.autoConfig = autoConfig;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.autoConfig.startActivity(new Intent(this.autoConfig, SIPSettings.class));
    }
}
