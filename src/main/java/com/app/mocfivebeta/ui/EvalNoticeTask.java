package com.app.mocfivebeta.ui;

import android.widget.Toast;

/**
 * Day 20 to 29 of the trial: tells the user once how many days are left, marks the notice as
 * shown (pref 20days) and runs the licence check again, which then routes onward.
 */
class EvalNoticeTask implements Runnable {
    final LicenseCheckThread thread;

    EvalNoticeTask(LicenseCheckThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        Splash splash = this.thread.splash;
        Toast.makeText(splash, "Attention! Your trial period ends in " + (30 - Splash.remainingDays)
                + " days. Please contact our support team. support@helpdesk.example.", Toast.LENGTH_LONG).show();
        splash.prefStore.putBoolean("20days", true);
        new LicenseCheckThread(splash).start();
    }
}
