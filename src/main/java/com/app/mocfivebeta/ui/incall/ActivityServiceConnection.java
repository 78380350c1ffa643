/*
 * Binds the in-call screen to the SIP service. On connect it wraps the binder, loads the call list
 * into the shared static activeCalls, sets ignoreVolumeKeys and posts a call UI refresh and then a
 * media-state refresh to the UI thread. On disconnect it clears the flag and the call list.
 */
package com.app.mocfivebeta.ui.incall;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.app.mocfivebeta.api.SipServiceStub;
import com.app.mocfivebeta.utils.AppLog;

class ActivityServiceConnection implements ServiceConnection {
    final InCallActivity activity;

    ActivityServiceConnection(final InCallActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.sipService = SipServiceStub.asInterface(service);
        try {
            InCallActivity.activeCalls = activity.sipService.getCalls();
            activity.ignoreVolumeKeys = true;
            activity.runOnUiThread(new CallUiUpdater(activity));
            activity.runOnUiThread(new MediaStateUpdater(activity));
        } catch (RemoteException e) {
            AppLog.error("InCallActivity","Can't get back the call",e);
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.ignoreVolumeKeys = false;
        InCallActivity.activeCalls = null;

    }
}
