/*
 * Shows a yes/no dialog asking the user to confirm a ZRTP SAS string for one call; run builds and
 * shows the dialog, and the same object handles clicks on both buttons. Only the positive button
 * reaches the SIP service, passing the stored session's call id.
 */
package com.app.mocfivebeta.ui.incall;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.RemoteException;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.api.SipCallSession;
import com.app.mocfivebeta.utils.AppLog;

class ZrtpConfirmDialog implements DialogInterface.OnClickListener, Runnable {
	final InCallActivity activity;
	private SipCallSession session;
	private String sas;

	public ZrtpConfirmDialog(InCallActivity act, SipCallSession call,
			String zidsas) {
		activity = act;
		session = call;
		sas = zidsas;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			AppLog.debug("InCallActivity", "ZRTP confirmed");
			// With no service bound, nothing is confirmed; a RemoteException is logged and the
			// dialog is still dismissed.
			if (activity.sipService != null) {
				try {
					activity.sipService.confirmZrtp(session.getCallId());
				} catch (RemoteException e) {
					AppLog.error("InCallActivity", "Error while calling service", e);
				}
				dialog.dismiss();
			}
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			dialog.dismiss();
		}
	}

	@Override
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		Resources r = activity.getResources();

		builder.setTitle("ZRTP supported by remote party");
		builder.setMessage("Do you confirm the SAS : " + sas);
		builder.setPositiveButton(r.getString(R.string.yes), this);
		builder.setNegativeButton(r.getString(R.string.no), this);
		AlertDialog alert = builder.create();
		alert.show();
	}
};
