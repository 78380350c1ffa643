/*
 * Click handler for the OK button of showAlert's dialog; it dismisses that dialog and never uses
 * the Dialerpage it holds.
 */
package com.app.mocfivebeta.ui.dialpad;

import android.app.Dialog;
import android.view.View;

class DismissListener implements View.OnClickListener {
    private final Dialog dialog;
    final Dialerpage dialer;
    DismissListener(Dialerpage dialer_val, Dialog dialog_val) {
        dialer = dialer_val;
        dialog = dialog_val;
    }
    public void onClick(View view) {
      dialog.dismiss();

    }
}
