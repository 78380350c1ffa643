package com.app.mocfivebeta.ui;

import android.view.View;

/**
 * No account while the configuration server failed: shows the server error, whose OK opens the
 * manual account screen.
 */
class ServerErrorTask implements Runnable {
    final LicenseCheckThread thread;

    ServerErrorTask(LicenseCheckThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        this.thread.splash.progressBar.setVisibility(View.GONE);
        this.thread.splash.showErrorDialog("Server is not available. Please enter your account settings.");
    }
}
