/*
 * Counterpart of HoldCallRunnable with the same fields, sending the unhold event so a caller can
 * run the request on any thread. Between them, the two leave call_record_hold in the activity's
 * settings matching the last event that was sent without an exception.
 */
package com.app.mocfivebeta.ui.incall;

import com.app.mocfivebeta.api.SipCallSession;
import com.app.mocfivebeta.ui.callapi.CallEventApi;

/**
 * Sends an unhold event to the call-records API, then records call_record_hold as false.
 */
class UnholdCallRunnable implements Runnable {
    final InCallActivity activity;
    private final String apiUser;
    private final String domain;
    /**
     * The session is read only for its account id, which is sent with the event.
     */
    private final SipCallSession callSession;
    private final String apiUrl;
    private final String clientId;
    private final String secret;
    private final String tokenUrl;
    private final String userName;
    private final String password;

    UnholdCallRunnable(final InCallActivity activity,final String apiUser,final String domain,final SipCallSession callSession,
                                  final String apiUrl,final String clientId,final String secret,
                                  final String tokenUrl,final String userName,final String password) {
        this.activity=activity;
        this.apiUser=apiUser;
        this.domain=domain;
        this.callSession=callSession;
        this.apiUrl=apiUrl;
        this.clientId=clientId;
        this.secret=secret;
        this.tokenUrl=tokenUrl;
        this.userName=userName;
        this.password=password;
    }

    @Override
    public void run() {
        try {
            // The flag is cleared only after sendCallEvent returns normally. If the request
            // throws, call_record_hold keeps whatever value the last hold left.
            CallEventApi.sendCallEvent(apiUser,domain,callSession.getAccountId(),"unhold",apiUrl ,clientId ,secret ,
                    tokenUrl ,userName ,password );
            activity.settings.putBoolean("call_record_hold",false);
        } catch (Exception e) {
            System.out.println("Exception in Reading the Account_balance");
        }

    }
}
