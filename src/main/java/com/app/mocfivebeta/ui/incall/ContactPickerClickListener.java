/*
 * Click handler that dismisses the shared contact dialog and opens the contact picker. It passes
 * the message text, contact type and call id through sessionPrefs, not Intent extras.
 */
package com.app.mocfivebeta.ui.incall;

import android.content.Intent;
import android.view.View;

import com.app.mocfivebeta.ui.contacts.ContactspickerActivity;

class ContactPickerClickListener implements View.OnClickListener {
    final InCallActivity activity;

    private final String messageText;
    private final String contactType;
    private final int callId;

    ContactPickerClickListener(final InCallActivity activity,final String messageText,final String contactType,final int callId) {
        this.activity=activity;
        this.messageText=messageText;
        this.contactType=contactType;
        this.callId=callId;
    }

    @Override
    public void onClick(View vv) {
        InCallActivity.contactDialog.dismiss();

        Intent contaktinet=new Intent(activity, ContactspickerActivity.class);
        // These values are written before startActivity so they are already stored when the picker
        // opens. The call id is stored as a decimal string, so 7 becomes "7", and isfrommore is
        // reset to false.
        activity.sessionPrefs.putString("selectcontact_msg", messageText);
        activity.sessionPrefs.putString("selectcontact_type", contactType);
        activity.sessionPrefs.putString("selectcontact_cllid", ""+callId);
        activity.sessionPrefs.putBoolean("isfrommore", false);

        activity.startActivity(contaktinet);

    }

}
