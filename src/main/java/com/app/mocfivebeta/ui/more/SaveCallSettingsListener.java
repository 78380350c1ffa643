/*
 * Validates the four call-feature codes typed on the call settings screen. Only if all four pass
 * are their trimmed texts saved to preferences and the screen closed.
 */
package com.app.mocfivebeta.ui.more;

import android.view.View;
import android.widget.Toast;

class SaveCallSettingsListener implements View.OnClickListener {
	
    
    /** The call settings. */
    final CallSettings settings;
    
    /**
     * Instantiates a new save call settings listener.
     * 
     * @param callSettings the call settings
     */
    SaveCallSettingsListener(CallSettings callSettings) {
        this.settings = callSettings;
    }

	
	/** (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 * 
	 * @param view the view
	 */
	public void onClick(View view) {
		// Each field must be empty or consist of digits, '*' and '#'
		if((settings.voicemailEdit.getText().toString().trim().equals("") || 
			settings.voicemailEdit.getText().toString().trim().matches("[*#0-9]+") ==true)  &&
			(settings.callFrwdEdit.getText().toString().trim().equals("") ||
			settings.callFrwdEdit.getText().toString().trim().matches("[*#0-9]+")==true) &&
			(settings.callParkEdit.getText().toString().trim().equals("") ||
			settings.callParkEdit.getText().toString().trim().matches("[*#0-9]+")==true)  &&
			(settings.getCallParkEdit.getText().toString().trim().equals("") ||
			settings.getCallParkEdit.getText().toString().trim().matches("[*#0-9]+")==true)) {
			// All four are saved only after every field passes, so one bad entry saves none. For
			// example, *72# or an empty field passes, while 12-3 fails. Text is trimmed, so " 123
			// " is stored as "123".
			settings.prefs.putString("voicemail", settings.voicemailEdit.getText().toString().trim());
			settings.prefs.putString("call_frwd", settings.callFrwdEdit.getText().toString().trim());
			settings.prefs.putString("call_park", settings.callParkEdit.getText().toString().trim());
			settings.prefs.putString("get_call_park", settings.getCallParkEdit.getText().toString().trim());
			settings.finish();
		}else{
			// On failure nothing is stored and the screen stays open for correction.
			Toast.makeText(settings.getApplicationContext(), "Please enter a valid number", Toast.LENGTH_LONG).show();
		}

	}
}
