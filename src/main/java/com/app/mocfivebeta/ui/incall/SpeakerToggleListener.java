package com.app.mocfivebeta.ui.incall;

import android.view.View;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.ui.SipHome;

class SpeakerToggleListener implements View.OnClickListener {
	final InCallConference conference;
	SpeakerToggleListener(InCallConference conference){
		this.conference = conference;
	}
	
	@Override
	public void onClick(View v) {
		// The preference, not the audio state, decides the toggle; a failing or absent service
		// leaves the button and preference as they were.
		if (!conference.prefs.getBoolean("speaker_stat", false)) {
			try {
				SipHome.sipService.setSpeakerphoneOn(true);
				conference.speakerButton.setBackgroundResource(R.drawable.speaker_hover);
				conference.prefs.putBoolean("speaker_stat", true);
			} catch (Exception e) {
			}
		}
		else {
			try {
				SipHome.sipService.setSpeakerphoneOn(false);
				conference.speakerButton.setBackgroundResource(R.drawable.speaker_normal);
				conference.prefs.putBoolean("speaker_stat", false);
			} catch (Exception e) {
			}
		}
	}
}
