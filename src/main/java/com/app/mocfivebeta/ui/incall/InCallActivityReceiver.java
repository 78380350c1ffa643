/*
 * Keeps the in-call screen in step with the SIP service through three broadcasts. A call change
 * reloads the shared activeCalls list, a media change refreshes the stored media state, and a SAS
 * broadcast shows a ZRTP confirmation dialog. Call and media updates are written under the
 * activity's sessionLock, and each visible refresh is posted with runOnUiThread.
 */
package com.app.mocfivebeta.ui.incall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.app.mocfivebeta.api.ISipService;
import com.app.mocfivebeta.api.MediaState;
import com.app.mocfivebeta.api.SipCallSession;
import com.app.mocfivebeta.utils.AppLog;

/**
 * Intercept call state and media update.
 */
class InCallActivityReceiver extends BroadcastReceiver {
    final InCallActivity activity;

    InCallActivityReceiver(InCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Active call is modified
        if(action.equals("com.app.mocfivebeta.service.CALL_CHANGED")) {
            ISipService service = activity.sipService;
            // Before the service is bound the broadcast is dropped, and nothing is retried later.
            if(service != null) {
                try {
                    // Replacing activeCalls and queuing the refresh both happen under sessionLock,
                    // the same lock the media branch takes.
                    synchronized(activity.sessionLock) {
                        InCallActivity.activeCalls = service.getCalls();
                        activity.runOnUiThread(new CallUiUpdater(activity));
                    }
                } catch (RemoteException e) {
                    AppLog.error("InCallActivity","Not able to retrieve calls");
                }
            }
        }
        // Media state is modified
        else if(action.equals("com.app.mocfivebeta.service.MEDIA_CHANGED")) {
            if(activity.sipService != null) {
                try {
                    MediaState ms = activity.sipService.getMediaState();
                    AppLog.info("InCallActivity","Media update ...." + ms.status);
                    synchronized(activity.sessionLock) {
                        // The UI is refreshed only when the new state differs, by equals, from the
                        // stored one, so repeated identical media broadcasts cause no redraw.
                        if(!ms.equals(activity.mediaState)) {
                            activity.mediaState = ms;
                            activity.runOnUiThread(new MediaStateUpdater(activity));
                        }
                    }
                } catch (RemoteException e) {
                    AppLog.error("InCallActivity","Can't get the media state ",e);
                }
            }
        }else if(action.equals("com.app.mocfivebeta.service.SHOW_SAS")){
            // The call and the SAS text come from the intent itself rather than the service, so
            // this branch runs even when sipService is null.
            SipCallSession callInfo = (SipCallSession) intent.getParcelableExtra("call_info");
            String sas = intent.getStringExtra(Intent.EXTRA_SUBJECT);
            activity.runOnUiThread(new ZrtpConfirmDialog(activity, callInfo, sas));
        }
    }
}
