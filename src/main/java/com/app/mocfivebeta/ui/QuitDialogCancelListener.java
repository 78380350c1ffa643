/*
 * Closes the dialog, then records has_been_quit and disconnects SIP at once, without the
 * active-call check that QuitConfirmListener makes.
 */
package com.app.mocfivebeta.ui;

import android.app.Dialog;
import android.view.View;

class QuitDialogCancelListener implements View.OnClickListener {
    final SipHome home;
    private final Dialog dialog;

    QuitDialogCancelListener(SipHome home, Dialog dialog) {
        this.home = home;
        this.dialog = dialog;
        
    }
    
    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.home.prefs.putBoolean("has_been_quit", true);
        this.home.disconnectSip();
    }
}
