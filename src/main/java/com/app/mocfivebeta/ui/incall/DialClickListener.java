/*
 * Click handler for the number dialog. It reads the typed number, strips spaces and hands it to
 * the activity's handleTransfer with the call type label and call id. It shows a toast instead
 * when the number is empty or equals the registered SIP username.
 */
package com.app.mocfivebeta.ui.incall;

import android.view.View;
import android.widget.Toast;

class DialClickListener implements View.OnClickListener {
    final InCallActivity activity;

    private final String callTypeLabel;
    private final int callId;

    DialClickListener(final InCallActivity activity,final String callTypeLabel,final int callId) {
        this.activity=activity;
        this.callTypeLabel=callTypeLabel;
        this.callId=callId;
    }

    @Override
    public void onClick(View vv) {

        String phoneNo = "";
        phoneNo = activity.contactEditText.getText().toString();
        phoneNo = phoneNo.trim();
        // Inner spaces are removed as well, so " 12 34 " becomes "1234" before the empty and
        // same-user checks.
        phoneNo = phoneNo.replace(" ", "");

        if (phoneNo.length() == 0) {
            Toast.makeText(activity.getApplicationContext(), "Please enter a number", Toast.LENGTH_LONG).show();
        } else {

            if (!phoneNo.equals(activity.sipProfile.username)) {

                InCallActivity.contactDialog.dismiss();
                activity.handleTransfer(phoneNo, callTypeLabel,callId);
            }else{
                Toast.makeText(activity.getApplicationContext(), "Call not allowed to the same registred user.", Toast.LENGTH_LONG).show();

            }


        }
    }

}
