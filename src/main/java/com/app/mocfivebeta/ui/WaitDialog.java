package com.app.mocfivebeta.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * "Please wait" dialog shown while AutoConfigTask or LoginTask waits for the provisioning server.
 */
class WaitDialog extends ProgressDialog {

    WaitDialog(Context context) {
        super(context);
        setMessage("Please wait...");
        setCancelable(false);
    }
}
