/*
 * Runs when the split dialog's second button, labelled with the second contact, is tapped. It
 * resumes the first session with a re-invite, holds the second, sets the conference preference,
 * and opens the in-call screen for the conference's call before finishing the conference screen.
 */
package com.app.mocfivebeta.ui.incall;

import android.app.Dialog;
import android.content.Intent;
import android.os.RemoteException;
import android.view.View;

import com.app.mocfivebeta.api.SipCallSession;
import com.app.mocfivebeta.ui.SipHome;
import com.app.mocfivebeta.utils.AppLog;

import java.util.ArrayList;

class SplitCancelClickListener implements View.OnClickListener {
	final SplitCallClickListener parent;
	private final Dialog dialog;
	private final CharSequence[] labels; 
	private final ArrayList sessions;
	
	SplitCancelClickListener(SplitCallClickListener parent, Dialog dialog, CharSequence[] labels, ArrayList sessions) {
		this.parent = parent;
		this.dialog = dialog;
		this.labels = labels;
		this.sessions = sessions;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// With no service bound, the dialog just closes and nothing else changes.
		if (SipHome.sipService != null) {
			try {
				SipHome.sipService
						.reinvite(((SipCallSession)sessions.get(0)).getCallId(),
								true);
			} catch (RemoteException e) {
				AppLog.error("InCallConference ",
						"Was not able to call service method", e);
			}
			// A failed resume does not stop this block; a failed hold skips the screen switch but
			// leaves the conference preference already set to true.
			try {
				parent.conference.prefs.putBoolean("conference", true);
				SipHome.sipService.hold(((SipCallSession)sessions.get(1)).getCallId());
				Intent intent = new Intent("com.app.mocfivebeta.phone.action.INCALL");
				intent.putExtra("call_info",parent.conference.callSession);
				parent.conference.startActivity(intent);
				parent.conference.finish();
				parent.conference.callController.setCallInfo(parent.conference.callSession);
				parent.conference.callController.refresh();
			} catch (RemoteException e) {
				AppLog.error("InCallConference ",
						"Was not able to call service method", e);
			}
		}
	}
	
	
}
