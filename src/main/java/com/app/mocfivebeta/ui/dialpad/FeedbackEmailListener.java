/*
 * Click handler that opens an email chooser addressed to the stored "email" preference, or to
 * SipAccountClient.feedbackEmail when that is unset, with the user's SIP username in the subject.
 */
package com.app.mocfivebeta.ui.dialpad;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.app.mocfivebeta.sip.SipAccountClient;

class FeedbackEmailListener implements View.OnClickListener {

    final Dialerpage dialer;
    
    FeedbackEmailListener(Dialerpage dialerpage) {
    	dialer = dialerpage;
    }

	@Override
	public void onClick(View view) {
		String userId = dialer.sipProfile.username;
        String defaultEmail = dialer.preferences.getString("email", SipAccountClient.feedbackEmail);
        String empId = dialer.preferences.getString("empid", "");
        try {
            // A mailto URI with ACTION_SENDTO limits the targets to email apps; any exception
            // while building or starting the chooser is caught and ignored.
            Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", defaultEmail, null));
            i.putExtra(Intent.EXTRA_SUBJECT, "Android MoSIP C5 Beta FeedBack from User ID: "	+ dialer.sipProfile.username);
            dialer.startActivity(Intent.createChooser(i, "Send email..."));
        } catch (Exception ex) {
            
        }
	}

}
