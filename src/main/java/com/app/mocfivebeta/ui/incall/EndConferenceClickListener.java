/*
 * Hangs up each child session of a conference through the SIP service and clears the stored hold
 * flag, then closes the conference screen.
 */
package com.app.mocfivebeta.ui.incall;

import android.view.View;

import com.app.mocfivebeta.api.SipCallSession;
import com.app.mocfivebeta.ui.SipHome;

class EndConferenceClickListener implements View.OnClickListener {
	final InCallConference conference;
	EndConferenceClickListener(InCallConference conference){
		this.conference = conference;
	}

	@Override
	public void onClick(View v) {
		if (conference.callSessions != null) {
			for (SipCallSession childSession : conference.callSessions) {
				try {
					SipHome.sipService.hangup(childSession.getCallId(), 0);
					conference.prefs.putBoolean(
							"conf_HOLD",
							false);
				} catch (Exception e) {
				}
			}
			// Reached even when hangups throw, since each failure is swallowed inside the loop.
			conference.finish();
		}
	}

}
