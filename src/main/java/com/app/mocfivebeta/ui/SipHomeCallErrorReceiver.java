package com.app.mocfivebeta.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows a call error, the broadcast's "message" extra, in the home screen's warning dialog.
 */
class SipHomeCallErrorReceiver extends BroadcastReceiver {
    final SipHome home;

    SipHomeCallErrorReceiver(SipHome home) {
        this.home = home;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.home.showDisconnectWarning(intent.getStringExtra("message"));
    }
}
