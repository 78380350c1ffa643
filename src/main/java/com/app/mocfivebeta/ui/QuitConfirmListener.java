/*
 * Confirm button of the quit dialog. It closes the dialog and, when no call is active, records the
 * quit in preferences and disconnects SIP; otherwise it shows a warning. Exceptions are swallowed.
 */
package com.app.mocfivebeta.ui;

import android.app.Dialog;
import android.view.View;

class QuitConfirmListener implements View.OnClickListener {
    final SipHome home;
    private final Dialog dialog;

    QuitConfirmListener(SipHome home, Dialog dialog) {
        this.home = home;
        this.dialog = dialog;
        
    }
    
    @Override
    public void onClick(View v) {
        try {
            this.dialog.dismiss();
            // activeCallCount is kept by CallCountReceiver; zero or less counts as no active call.
            if (SipHome.activeCallCount <= 0) {
                this.home.prefs.putBoolean("has_been_quit", true);
                this.home.disconnectSip();
            } else {
                this.home.showDisconnectWarning("Please disconnect the call first");
            }
        } catch (Exception ex) {}
    }
}
