/*
 * Runs when the split dialog's first button, labelled with the first contact, is tapped. It
 * resumes the second session with a re-invite, holds the first, sets the conference preference,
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

class SplitOkClickListener implements View.OnClickListener {
	final SplitCallClickListener parent;
	private final Dialog dialog;
	private final CharSequence[] labels; 
	private final ArrayList sessions;
			
	SplitOkClickListener(SplitCallClickListener parent, Dialog dialog, CharSequence[] labels, ArrayList sessions) {
		this.parent = parent;
		this.dialog = dialog;
		this.labels = labels;
		this.sessions = sessions;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// With no service bound, the dialog just closes and no call changes state.
		if (SipHome.sipService != null) {
			try {
				SipHome.sipService.reinvite(((SipCallSession)sessions.get(1)).getCallId(), true);
			} catch (RemoteException e) {
				AppLog.error("InCallConference ",
						"Was not able to call service method", e);
			}
			// The preference is written before the hold call, so it stays true even when hold
			// throws and the screens are not switched.
			try {
				parent.conference.prefs.putBoolean("conference", true);
				SipHome.sipService.hold(((SipCallSession)sessions.get(0)).getCallId());
				Intent intent = new Intent("com.app.mocfivebeta.phone.action.INCALL");
				intent.putExtra("call_info",parent.conference.callSession);
				parent.conference.startActivity(intent);
				parent.conference.finish();
				// These calls run after finish(), which only asks for the activity to close, so
				// the controller still receives the call info and refreshes.
				parent.conference.callController.setCallInfo(parent.conference.callSession);
				parent.conference.callController.refresh();
			} catch (RemoteException e) {
				AppLog.error("InCallConference ",
						"Was not able to call service method", e);
			}
		}
	}
}
