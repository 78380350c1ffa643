/*
 * Click handler that only dismisses the dialog passed in; the SipHome reference it keeps is not
 * used when clicked.
 */
package com.app.mocfivebeta.ui;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final SipHome home;
    private final Dialog dialog;

    DialogDismissListener(SipHome home, Dialog dialog) {
        this.home = home;
        this.dialog = dialog;
        
    }
    
    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
