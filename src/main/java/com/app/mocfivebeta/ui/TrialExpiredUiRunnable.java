/*
 * Posted to the splash UI thread by LicenseCheckThread after thirty or more days; hides the
 * progress bar and shows the trial-expired dialog.
 */
package com.app.mocfivebeta.ui;

import android.view.View;

class TrialExpiredUiRunnable implements Runnable {
    final LicenseCheckThread thread;

	TrialExpiredUiRunnable(LicenseCheckThread thread) {
        this.thread = thread;
        
    }
    
    @Override
    public void run() {
    	this.thread.splash.progressBar.setVisibility(View.GONE);
        // The text matches none of the phrases showErrorDialog checks, so OK only dismisses the
        // dialog.
        this.thread.splash.showErrorDialog("Attention! \n\n Your trial period has expired. Please contact our support team. support@helpdesk.example.");
    }
}
