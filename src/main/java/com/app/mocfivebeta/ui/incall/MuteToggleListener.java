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
		// As with the speaker, the preference drives the toggle; the button and preference flip
		// only once the service has taken the change.
		if (!conference.prefs.getBoolean(
				"mute_stat", false)) {
			try {
				SipHome.sipService.setMicrophoneMute(true);
				conference.muteButton.setBackgroundResource(R.drawable.mute_hover);
				conference.prefs.putBoolean("mute_stat", true);
			} catch (Exception e) {
			}
		}
		else {
			try {
				SipHome.sipService.setMicrophoneMute(false);
				conference.muteButton.setBackgroundResource(R.drawable.mute_normal);
				conference.prefs.putBoolean("mute_stat", false);
			} catch (Exception e) {
			}
		}
	}
}
