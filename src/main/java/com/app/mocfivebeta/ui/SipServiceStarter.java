/*
 * Named background thread that starts the app's SIP service, passing SipHome as the
 * outgoing_activity component, and then runs SipHome.checkFirstSetup.
 */
package com.app.mocfivebeta.ui;

import android.content.ComponentName;
import android.content.Intent;

class SipServiceStarter extends Thread {
    final SipHome home;

    SipServiceStarter(SipHome home, String threadName) {
        super(threadName);
        this.home = home;
        
    }
    
    @Override
    public void run() {
        // setPackage limits resolution to this app, since recent Android releases reject implicit
        // service intents.
        Intent msp = new Intent("com.app.mocfivebeta.service.SipService").setPackage(this.home.getPackageName());
        msp.putExtra("outgoing_activity", new ComponentName(this.home, SipHome.class));
        this.home.startService(msp);
        this.home.checkFirstSetup();
    }
}
