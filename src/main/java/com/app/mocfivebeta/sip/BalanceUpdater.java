/*
 * Shows the balance view and puts the last fetched balance text in it unchanged.
 */
package com.app.mocfivebeta.sip;

import android.view.View;

import com.app.mocfivebeta.ui.dialpad.Dialerpage;

class BalanceUpdater implements Runnable {
    BalanceUpdater() {
    }

    /**
     * fetchBalance posts this to the view after a plain-HTTP 200 reply.
     */
    public void run() {
        Dialerpage.balanceView.setVisibility(View.VISIBLE);
        Dialerpage.balanceView.setText(SipAccountClient.balanceResponse);
        System.out.println("bala"+SipAccountClient.balanceResponse);

    }
}
