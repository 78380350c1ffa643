/*
 * Shows the balance view with the fetched balance text, but leaves it blank when that text starts
 * with ERROR.
 */
package com.app.mocfivebeta.sip;

import android.view.View;

import com.app.mocfivebeta.ui.dialpad.Dialerpage;

class DisplayUpdater implements Runnable {
    DisplayUpdater() {
    }

    /**
     * requestOverHttps posts this to the view once an HTTPS reply returns 200.
     */
    public void run() {
        Dialerpage.balanceView.setVisibility(View.VISIBLE);
        if (SipAccountClient.balanceResponse.startsWith("ERROR")) {
            Dialerpage.balanceView.setText("");
        } else {
            Dialerpage.balanceView.setText(SipAccountClient.balanceResponse);
        }
    }
}
