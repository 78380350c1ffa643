package com.app.mocfivebeta.ui.dialpad;

import com.app.mocfivebeta.api.SipProfile;
import com.app.mocfivebeta.db.DBProvider;
import com.app.mocfivebeta.sip.SipAccountClient;
import com.app.mocfivebeta.ui.Splash;

class ProfileRefreshRunnable implements Runnable {
    final Dialerpage dialer;
    ProfileRefreshRunnable(Dialerpage dialerFragment) {
    	dialer = dialerFragment;
    }

	@Override
	public void run() {
		// Profile id 1 is reloaded from the provider instead of using dialer.sipProfile.
		SipProfile sipProfile = SipProfile.load(dialer.getApplicationContext(), 1L, DBProvider.profileUri);
		// The fetch is skipped when no profile is stored or the balance view does not exist yet.
		if(sipProfile!=null && Dialerpage.balanceText!=null)
			SipAccountClient.fetchBalance(Dialerpage.balanceText, Splash.serverUrl, sipProfile.sipUsername, sipProfile.userId, sipProfile.sipPassword, dialer.getApplicationContext());
	}
}
