/*
 * Handles a tap on the codec row's checkbox. The box toggles itself before onClick runs, so this
 * listener resets it to the "tcp" preference read through the adapter's prefs, and the tap alone
 * leaves the shown state unchanged.
 */
package com.app.mocfivebeta.ui.more;

import android.view.View;
import android.widget.CheckBox;

class AudioCodecCheckBoxClickListener implements android.view.View.OnClickListener {


	final AudioCodecAdapter adapter;
	private final CheckBox checkBox;

	AudioCodecCheckBoxClickListener(AudioCodecAdapter audioCodecAdapter, CheckBox check) {
		this.adapter = audioCodecAdapter;
		checkBox = check;
	}
	public void onClick(View v) {
		boolean isTCP = adapter.prefs.getBoolean("tcp", false);
		if(isTCP){
				checkBox.setChecked(true);
			}else {
				checkBox.setChecked(false);
			}
		}
		
		
	}
