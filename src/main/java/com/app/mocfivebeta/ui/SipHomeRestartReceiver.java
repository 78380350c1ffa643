/*
 * Turns a broadcast into a restart of the bound SIP service's stack, reached through the static
 * SipHome.sipService.
 */
package com.app.mocfivebeta.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

/**
 * A restart request restarts the SIP stack of the bound service.
 */
class SipHomeRestartReceiver extends BroadcastReceiver {
    final SipHome home;

    SipHomeRestartReceiver(SipHome home) {
        this.home = home;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null before the service connects or after it disconnects; the request is then dropped
        // without notice.
        if (SipHome.sipService != null) {
            try {
                SipHome.sipService.restartSipStack();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
