/*
 * On save, hides the soft keyboard using the domain field's window token. It then refuses with a
 * toast while SipHome counts an active call, and otherwise hands off to settings.validateAndSave.
 */
package com.app.mocfivebeta.ui.more;

import android.view.View;
import android.widget.Toast;

import com.app.mocfivebeta.ui.SipHome;

class SaveSipSettingsClickListener implements android.view.View.OnClickListener {

	final SIPSettings settings;

	SaveSipSettingsClickListener(SIPSettings settings) {
		this.settings = settings;
	}

	public void onClick(View v) {
		if(settings.inputMethodManager != null){
			// The keyboard is hidden first, even when the save is refused.
			settings.inputMethodManager.hideSoftInputFromWindow(settings.domainEdit.getWindowToken(), 0);
		}
		if (SipHome.activeCallCount >0) {
			Toast.makeText(settings.getApplicationContext(), "Please disconnect the call first",Toast.LENGTH_LONG).show();
		} else {
			settings.validateAndSave();
		}
	}

}
