/*
 * Finishes the SIP settings activity when the attached view is clicked; nothing else happens here.
 */
package com.app.mocfivebeta.ui.more;

import android.view.View;

class SipSettingsCloseListener implements android.view.View.OnClickListener {


	final SIPSettings settings;

	SipSettingsCloseListener(SIPSettings settings) {
		this.settings = settings;
	}
	public void onClick(View v) {
		settings.finish();
	}

}
