/*
 * Closes the EncryptionSettings screen passed to the constructor whenever the view this listens to
 * is clicked.
 */
package com.app.mocfivebeta.ui.more;

import android.view.View;

class EncryptionFinishListener implements View.OnClickListener {
	final EncryptionSettings encryptionSettings;

	EncryptionFinishListener(EncryptionSettings origin) {
		encryptionSettings = origin;
	}

	@Override
	public void onClick(View v) {
		encryptionSettings.finish();
	}
}
