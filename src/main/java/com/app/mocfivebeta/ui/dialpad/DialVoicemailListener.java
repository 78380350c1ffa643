/*
 * Click handler that places a SIP call to the configured voicemail number after a chain of checks,
 * showing a toast or an alert when one fails. The number comes from the "voicemail" preference,
 * falling back to "voicemail_num" when that is blank. The checks then run in order: the
 * registration status, no active SIP calls, no GSM call flag, and a number that differs from the
 * current user's.
 */
package com.app.mocfivebeta.ui.dialpad;

import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import com.app.mocfivebeta.ui.SipHome;
import com.app.mocfivebeta.utils.AppLog;

class DialVoicemailListener implements View.OnClickListener {
    final Dialerpage dialer;
    
    DialVoicemailListener (Dialerpage dialerpage)
    {
    	dialer = dialerpage;
    }

    public void onClick(View voicemailNumberView)
    {
        String voicemailNumber = dialer.preferences.getString("voicemail","");
        
        if(voicemailNumber.trim().length() <= 0)
        	voicemailNumber = dialer.preferences.getString("voicemail_num","");
        
        if(voicemailNumber.trim().length() > 0){
        	// Only the exact string "Registered" passes; a missing key yields "null" and fails.
        	if(dialer.preferences.getString("reg_status", "null").equals("Registered")){
        		if (SipHome.activeCallCount <= 0){
        			if(dialer.preferences.getBoolean("isGSMCall", false)){
        				// Clears the dialer's static in-progress flag before reporting the GSM
        				// conflict.
        				Dialerpage.callInProgress = false;
        				Toast.makeText(dialer.getApplicationContext(),
        						"GSM call is active please try after ending the GSM call", 100).show();
        			}
        			else{
        				if (voicemailNumber.equals(dialer.sipProfile.username)) {
        					Toast.makeText(dialer.getApplicationContext(), "Call not allowed to the same registred user.", Toast.LENGTH_LONG).show();
        				} else {
        					try {
        						// A RemoteException from the service is only logged, so the user
        						// sees no message.
        						SipHome.sipService.makeCallWithOptions(voicemailNumber, 1, null);
        					} catch (RemoteException e) {
        						AppLog.error("DialerFragment","Service can't be called to make the call");
        					}
        				}
        			}
        		}
        		else{
        			Toast.makeText(dialer.getApplicationContext(), "Please disconnect the call first", Toast.LENGTH_LONG).show();
        		}
        	}
        	else{
        		Toast.makeText(dialer.getApplicationContext(), "Please Register", Toast.LENGTH_SHORT).show();
        	}
        }
        else{
        	dialer.showAlert("Please configure your voicemail number in More Page");
        }
    }

}
