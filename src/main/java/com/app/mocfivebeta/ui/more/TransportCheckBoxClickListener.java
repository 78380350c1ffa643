/*
 * Handles a tap on a transport row's checkbox. While "totalCalls" is above zero it shows a toast
 * and resets the box to the stored "tcp" preference. With no call, the tap's own toggle stays and
 * nothing is saved.
 */
package com.app.mocfivebeta.ui.more;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

class TransportCheckBoxClickListener implements android.view.View.OnClickListener {


	final NetworkTransportAdapter adapter;
	private final CheckBox checkBox;

	TransportCheckBoxClickListener(NetworkTransportAdapter networkTransportAdapter, CheckBox check) {
		this.adapter = networkTransportAdapter;
		checkBox = check;
	}
	public void onClick(View v) {
		// "totalCalls" must be a decimal integer string, or parseInt throws NumberFormatException.
		int callsActive = Integer.parseInt(adapter.prefs.getString("totalCalls", "0"));
		boolean isTCP = adapter.prefs.getBoolean("tcp", false);
		if(callsActive > 0){
			Toast.makeText(adapter.context, "Please disconnect the call first", Toast.LENGTH_LONG).show();
			if(isTCP){
				checkBox.setChecked(true);
			}else {
				checkBox.setChecked(false);
			}
		}
		
		
	}

}
