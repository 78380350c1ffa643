/*
 * Offers to split a conference. On a tap it collects the active child sessions and, if there is
 * more than one, shows a dialog whose two buttons are labelled with the contact names of the first
 * two. Each button gets its own listener holding the same dialog, labels and session list, and
 * that listener decides which call stays live.
 */
package com.app.mocfivebeta.ui.incall;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.api.SipCallSession;

import java.util.ArrayList;

class SplitCallClickListener implements View.OnClickListener {
	final InCallConference conference;
	SplitCallClickListener(InCallConference conference){
		this.conference = conference;
	}

	@Override
	public void onClick(View v) {		
		ArrayList<SipCallSession> availableChilds = new	ArrayList<SipCallSession>();
		if (conference.callSessions != null) {
			for (SipCallSession childCallSession : conference.callSessions) {
				if (childCallSession.isActive()) {
					availableChilds.add(childCallSession);
				}
			}
		}
		// With one or no active session nothing is shown; with three or more, only the first two
		// get buttons.
		if (availableChilds.size() > 1) {
			final String[] callsInfo = new String[availableChilds.size()];
			for (int i = 0; i < availableChilds.size(); i++) {
				String remoteContact = availableChilds.get(i).getRemoteContact();
				// Keeps the user part of a SIP URI, from after the first colon up to the last at
				// sign; for <sip:1001@host> this gives 1001.
				callsInfo[i] = remoteContact.substring(remoteContact.indexOf(':') +1, remoteContact.lastIndexOf('@'));
			}
			final Dialog dialog = new Dialog(conference);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			dialog.setContentView(R.layout.callsplit_dialog);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			Button btn_alert_ok = (Button) dialog
					.findViewById(R.id.btn_alert_ok);
			Button btn_alert_cancel = (Button) dialog
					.findViewById(R.id.btn_alert_cancel);
			btn_alert_ok.setText(""
					+ InCallConference.lookupContactName(callsInfo[0].toString(), conference)
					);
			btn_alert_cancel.setText(""
					+ InCallConference.lookupContactName(callsInfo[1].toString(), conference)
					);
			dialog.show();
			btn_alert_ok.setOnClickListener(
					new SplitOkClickListener(this, dialog, callsInfo, availableChilds));
		 	btn_alert_cancel.setOnClickListener(
					new SplitCancelClickListener(this, dialog, callsInfo, availableChilds));
		}
	}
	
	
	
}
