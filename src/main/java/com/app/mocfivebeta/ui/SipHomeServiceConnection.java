/*
 * Publishes the service proxy through a process-wide static, so every reader, such as
 * SipHomeRestartReceiver, sees one shared binding.
 */
package com.app.mocfivebeta.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.app.mocfivebeta.api.SipServiceStub;

/**
 * Keeps SipHome.sipService set while the home screen is bound to the SIP service.
 */
class SipHomeServiceConnection implements ServiceConnection {
    final SipHome home;

    SipHomeServiceConnection(SipHome home) {
        this.home = home;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // asInterface wraps the binder in a proxy on which the remote calls are made.
        SipHome.sipService = SipServiceStub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Called when the service process dies, so readers must check for null before each call.
        SipHome.sipService = null;
    }
}
