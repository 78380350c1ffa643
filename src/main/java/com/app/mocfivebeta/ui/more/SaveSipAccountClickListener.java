/*
 * Checks the three timer fields of the account settings screen and saves them as preference
 * strings. Each field is parsed into its settings field, then range-checked in a fixed order. The
 * first value out of range stops the save with a toast, and the screen finishes only when all
 * three pass. Values checked before the failing one are already saved.
 */
package com.app.mocfivebeta.ui.more;

import android.view.View;
import android.widget.Toast;

class SaveSipAccountClickListener implements View.OnClickListener {

	final SIPAccountSettings settings;

	SaveSipAccountClickListener(SIPAccountSettings settings) {
		this.settings = settings;
	}
	public void onClick(View v) {
		// A field that is not a number of up to nine digits, such as an empty one, counts as 0 for
		// the range check.
		if(settings.registrationExpiryEdit.getText().toString().trim() != null &&
				settings.registrationExpiryEdit.getText().toString().trim().matches("\\d{1,9}")){
			// The limit of nine digits keeps parseInt within int range: "999999999" parses, but a
			// ten-digit value counts as 0.
			settings.registrationExpiry =  Integer.parseInt(settings.registrationExpiryEdit.getText().toString().trim());
		} else settings.registrationExpiry = 0;
		if(settings.sessionExpiryEdit.getText().toString().trim() != null &&
				settings.sessionExpiryEdit.getText().toString().trim().matches("\\d{1,9}")){
			settings.sessionExpiry =  Integer.parseInt(settings.sessionExpiryEdit.getText().toString().trim());
		} else settings.sessionExpiry = 0;
		if(settings.keepAliveExpiryEdit.getText().toString().trim() != null && 
				settings.keepAliveExpiryEdit.getText().toString().trim().matches("\\d{1,9}")){
			settings.keepAliveExpiry =  Integer.parseInt(settings.keepAliveExpiryEdit.getText().toString().trim());
		} else settings.keepAliveExpiry = 0;

		// Bounds are inclusive: 60 and 3600 pass, while 59 or 3601 show the toast.
		if(settings.registrationExpiry >= 60 && settings.registrationExpiry <= 3600 ){
			// The trimmed text is stored, not the parsed int, so "0120" is saved as "0120"
			// although it is checked as 120.
			settings.prefs.putString("rereg",
					settings.registrationExpiryEdit.getText().toString().trim());
			if(settings.sessionExpiry >= 90 && settings.sessionExpiry <= 3600 ){
				settings.prefs.putString("session_exp",
						settings.sessionExpiryEdit.getText().toString().trim());
				// Keep-alive accepts 45 to 900 inclusive. Only this last pass finishes the screen.
				if(settings.keepAliveExpiry >= 45 && settings.keepAliveExpiry <= 900 ){
					settings.prefs.putString("ka_interval", 
							settings.keepAliveExpiryEdit.getText().toString().trim());
					settings.finish();
				}
				else
					Toast.makeText(settings.getApplicationContext(), "Please enter Keep Alive Expiry value in between 45 to 900", Toast.LENGTH_LONG).show();
			}
			else
				Toast.makeText(settings.getApplicationContext(), "Please enter Session Expiry value in between 90 to 3600", Toast.LENGTH_LONG).show();
		}
		else
			Toast.makeText(settings.getApplicationContext(), "Please enter Registration Expiry value in between 60 to 3600", Toast.LENGTH_LONG).show();
	}

}
