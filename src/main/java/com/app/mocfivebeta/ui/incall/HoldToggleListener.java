/*
 * Toggles hold for every session of a conference. The stored conf_HOLD preference, not the live
 * call state, picks the direction: each session is either held or re-invited to resume, and the
 * button image is swapped to match.
 */
package com.app.mocfivebeta.ui.incall;

import android.view.View;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.api.SipCallSession;
import com.app.mocfivebeta.ui.SipHome;

class HoldToggleListener implements View.OnClickListener {

	final InCallConference conference;

	HoldToggleListener(InCallConference conference) {
		this.conference = conference;
	}

	@Override
	public void onClick(View v) {
		if (conference.callSessions != null) {
			// The flag is written inside the loop only after a service call succeeds, so if every
			// call throws, the next tap tries the same direction again.
			if (!conference.prefs.getBoolean("conf_HOLD", false)) {
				for (SipCallSession childSession : conference.callSessions) {
					try {
						SipHome.sipService.hold(childSession.getCallId());
						conference.holdButton
								.setBackgroundResource(R.drawable.resume_hover_lb);
						conference.prefs.putBoolean("conf_HOLD", true);
					} catch (Exception e) {
					}
				}
			} else {
				for (SipCallSession childSession : conference.callSessions) {
					try {
						SipHome.sipService.reinvite(childSession.getCallId(),
								true);
						conference.holdButton
								.setBackgroundResource(R.drawable.hold_normal_lb);
						conference.prefs.putBoolean("conf_HOLD", false);
					} catch (Exception e) {
					}
				}
			}
		}
	}
}
