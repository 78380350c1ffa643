/*
 * Closes the media-control screen once no call is live. On each call-changed broadcast it asks the
 * bound SIP service for its sessions and finishes the screen when none is in a state other than
 * null or disconnected.
 */
package com.app.mocfivebeta.ui.incall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.app.mocfivebeta.api.ISipService;
import com.app.mocfivebeta.api.SipCallSession;
import com.app.mocfivebeta.utils.AppLog;

class CallChangedReceiver extends BroadcastReceiver {
    final InCallMediaControl mediaControl;

    CallChangedReceiver(final InCallMediaControl mediaControl) {
        this.mediaControl=mediaControl;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts with any other action are ignored.
        if(action.equals("com.app.mocfivebeta.service.CALL_CHANGED")) {
            ISipService service = mediaControl.sipService;

            SipCallSession activeCall = null;
            try {
                // With no bound service, nothing is checked and the screen is not finished by this
                // broadcast.
                if(service != null) {
                    SipCallSession[] sessions = null;
                    sessions = mediaControl.sipService.getCalls();
                    if(sessions != null) {
                        // The loop stops at the first live session. For example, sessions in
                        // states [DISCONNECTED, any other state] stop at the second entry, which
                        // becomes activeCall.
                        for(SipCallSession sess : sessions) {
                            int state = sess.getState();
                            // Sessions in state 0 or 6 are not counted as active
                            if(state != SipCallSession.STATE_NULL &&
                                    state != SipCallSession.STATE_DISCONNECTED) {
                                activeCall = sess;
                            }
                            if(activeCall != null) {
                                break;
                            }
                        }
                    }

                    // A null or empty sessions array also reaches here with activeCall still null,
                    // so the screen is finished.
                    if(activeCall == null) {
                        mediaControl.finish();
                    }
                }
            } catch (RemoteException e) {
                AppLog.error("inCallMediaCtrl","Not able to retrieve calls");
            }
        }


    }
}
