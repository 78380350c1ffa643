package com.app.mocfivebeta.ui;

import android.content.Intent;

/**
 * Quits: stops the SIP service and closes the home screen.
 */
class SipHomeSipDisconnectRunnable implements Runnable {
    final SipHome home;

    SipHomeSipDisconnectRunnable(SipHome home) {
        this.home = home;
    }

    @Override
    public void run() {
        this.home.stopService(new Intent("com.app.mocfivebeta.service.SipService").setPackage(this.home.getPackageName()));
        this.home.finish();
    }
}
