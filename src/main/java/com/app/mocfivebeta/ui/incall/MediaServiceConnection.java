/*
 * Service connection for the media-control screen. Once the SIP service binds, it stores the
 * interface on the screen and only then starts monitoring, since the monitor reads sipService.
 */
package com.app.mocfivebeta.ui.incall;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.app.mocfivebeta.api.SipServiceStub;
import com.app.mocfivebeta.utils.AppLog;

class MediaServiceConnection implements ServiceConnection {
    final InCallMediaControl mediaControl;
    MediaServiceConnection(final InCallMediaControl mediaControl) {
        this.mediaControl=mediaControl;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        AppLog.info("inCallMediaCtrl","SipService is connected");
        mediaControl.sipService = SipServiceStub.asInterface(service);
        mediaControl.startMonitoring();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
