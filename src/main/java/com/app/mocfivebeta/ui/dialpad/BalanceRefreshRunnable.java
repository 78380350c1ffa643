/*
 * Loads the account row with database id 1 and requests a balance fetch into the dialer's static
 * balance view.
 */
package com.app.mocfivebeta.ui.dialpad;

import com.app.mocfivebeta.api.SipProfile;
import com.app.mocfivebeta.db.DBProvider;
import com.app.mocfivebeta.sip.SipAccountClient;
import com.app.mocfivebeta.ui.Splash;

class BalanceRefreshRunnable implements Runnable {
    final Dialerpage dialer;
    BalanceRefreshRunnable(Dialerpage dialerpage) {
    	dialer = dialerpage;
    }

	@Override
	public void run() {
		SipProfile sipProfile = SipProfile.getProfileFromDbId(dialer.getApplicationContext(), 1L, DBProvider.ACCOUNT_FULL_PROJECTION);
		// Skips the fetch when the loaded profile's id is -1 or the view is null; the username
		// fills two arguments.
		if(sipProfile.id!=-1 && Dialerpage.balanceText!=null)
			SipAccountClient.fetchBalance(Dialerpage.balanceText, Splash.serverUrl, sipProfile.username, sipProfile.username, sipProfile.password, dialer.getApplicationContext());
	}
}
