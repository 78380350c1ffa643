package com.app.mocfivebeta.ui.incall;

import android.view.View;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.ui.SipHome;

class MuteToggleListener implements View.OnClickListener {
	final InCallConference conference;
	MuteToggleListener(InCallConference conference){
		this.conference = conference;
	}
	@Override
	public void onClick(View v) {
		// As with the speaker, the preference drives the toggle, and service errors are swallowed
		// while the button and preference still flip.
		if (!conference.prefs.getBoolean(
				"mute_stat", false)) {
			try {
				SipHome.sipService.setMicrophoneMute(true);
			} catch (Exception e) {
			}
			conference.muteButton.setBackgroundResource(R.drawable.mute_hover);
			conference.prefs.putBoolean("mute_stat", true);
		}
		else {
			try {
				SipHome.sipService.setMicrophoneMute(false);
			} catch (Exception e) {
			}
			conference.muteButton.setBackgroundResource(R.drawable.mute_normal);
			conference.prefs.putBoolean("mute_stat", false);
		}
	}
}
