package com.app.mocfivebeta.ui.more;

import android.view.View;
import android.widget.CheckBox;

/**
 * A tap on the SRTP row toggles its checkbox; SrtpCheckListener then stores the choice.
 */
class EncryptionRowClickListener implements View.OnClickListener {
	final EncryptionSettings encryptionSettings;
	private final CheckBox checkbox;

	EncryptionRowClickListener(EncryptionSettings origin, CheckBox check) {
		encryptionSettings = origin;
		checkbox = check;
	}

	@Override
	public void onClick(View v) {
		checkbox.setChecked(!checkbox.isChecked());
	}
}
