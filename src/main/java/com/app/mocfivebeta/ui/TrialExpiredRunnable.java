package com.app.mocfivebeta.ui;

/**
 * Posted to SipHome's UI thread by TimestampTask; shows the trial-expired notice through
 * SipHome.showDisconnectWarning.
 */
class TrialExpiredRunnable implements Runnable {
    final TimestampTask task;

	TrialExpiredRunnable(TimestampTask task) {
        this.task = task;
        
    }
    
    @Override
    public void run() {
        this.task.home.showDisconnectWarning("Attention! \n\n Your trial period has expired. Please contact our support team. support@helpdesk.example.");
    }
}
