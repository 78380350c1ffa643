package com.app.mocfivebeta.ui.incall;

import com.app.mocfivebeta.api.SipCallSession;
import com.app.mocfivebeta.ui.callapi.CallEventApi;

/**
 * Sends a hold_orig event with the recording parameters, then records call_record_hold as true.
 */
class HoldCallRunnable implements Runnable {
    final InCallActivity activity;
    private final String accountId;
    private final String remoteNumber;
    private final SipCallSession callSession;
    private final String recordFolder;
    private final String recordFileName;
    private final String recordFormat;
    private final String recordSource;
    private final String recordChannel;
    private final String recordExtra;

    HoldCallRunnable(final InCallActivity activity,final String accountId,final String remoteNumber,final SipCallSession callSession,
                            final String recordFolder,final String recordFileName,final String recordFormat,
                            final String recordSource,final String recordChannel,final String recordExtra){
        this.activity=activity;
        this.accountId=accountId;
        this.remoteNumber=remoteNumber;
        this.callSession=callSession;
        this.recordFolder=recordFolder;
        this.recordFileName=recordFileName;
        this.recordFormat=recordFormat;
        this.recordSource=recordSource;
        this.recordChannel=recordChannel;
        this.recordExtra=recordExtra;
    }

    @Override
    public void run() {
        try {
            // The hold flag is set only after sendCallEvent returns. If anything throws, the flag
            // keeps its old value and only a console line is printed.
            CallEventApi.sendCallEvent(accountId,remoteNumber,callSession.getAccountId(),"hold_orig",recordFolder ,recordFileName ,recordFormat ,
                    recordSource ,recordChannel ,recordExtra );
            activity.settings.putBoolean("call_record_hold", true);
        } catch (Exception e) {
            System.out.println("Exception in Reading the Account_balance");
        }
    }
}
