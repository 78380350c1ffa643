/*
 * Timer task that reads the "totalCalls" string written by CallUiUpdater. If it is "0", or nothing
 * is stored, the activity finishes; otherwise the in-call screen is reopened single-top with the
 * current callSession.
 */
package com.app.mocfivebeta.ui.incall;

import android.content.Intent;

import com.app.mocfivebeta.utils.AppLog;

import java.util.TimerTask;

class QuitTimerTask extends TimerTask {
	final InCallActivity activity;

	QuitTimerTask(InCallActivity act) {
		activity = act;
	}

	@Override
	public void run() {
		AppLog.debug("InCallActivity", "Run quit timer");
		String strInt = activity.settings.getString("totalCalls", "0");
		System.out.println("totalCalls :: " + strInt);
		if (strInt.equals("0")) {
			activity.finish();
		} else {
			Intent callintent = new Intent(
					"com.app.mocfivebeta.phone.action.INCALL");
			callintent.putExtra("call_info", activity.callSession);
			callintent
					.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent
							.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(callintent);
		}
	}
};
