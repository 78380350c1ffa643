package com.app.mocfivebeta.ui.incall;

import com.app.mocfivebeta.api.SipCallSession;
import com.app.mocfivebeta.ui.callapi.CallEventApi;

/**
 * Sends an unhold event with the recording parameters, then records call_record_hold as false.
 */
class UnholdCallRunnable implements Runnable {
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

    UnholdCallRunnable(final InCallActivity activity,final String accountId,final String remoteNumber,final SipCallSession callSession,
                                  final String recordFolder,final String recordFileName,final String recordFormat,
                                  final String recordSource,final String recordChannel,final String recordExtra) {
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
            // The flag is cleared only after sendCallEvent returns. If anything throws,
            // call_record_hold keeps its old value and only a console line is printed.
            CallEventApi.sendCallEvent(accountId,remoteNumber,callSession.getAccountId(),"unhold",recordFolder ,recordFileName ,recordFormat ,
                    recordSource ,recordChannel ,recordExtra );
            activity.settings.putBoolean("call_record_hold",false);
        } catch (Exception e) {
            System.out.println("Exception in Reading the Account_balance");
        }

    }
}
