/*
 * Logs headset plug broadcasts from the "state" extra: 0 is logged as unplugged and 1 as plugged,
 * and any other value, including the -1 default when the extra is missing, as unknown. Other
 * actions are ignored.
 */
package com.app.mocfivebeta.ui.incall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.mocfivebeta.utils.AppLog;

class HeadsetPlugReceiver extends BroadcastReceiver {
	final InCallActivity activity;

	HeadsetPlugReceiver(InCallActivity act) {
		activity = act;
	}

	@Override
	public void onReceive(Context callContext, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
			int state = intent.getIntExtra("state", -1);
			switch (state) {
			case 0:
				AppLog.verbose("IncallActivity", "Headset is unplugged");
				break;
			case 1:
				AppLog.verbose("IncallActivity", "Headset is plugged");
				break;
			default:
				AppLog.verbose("IncallActivity", "I have no idea what the headset state is");
			}
		}
	}
};
