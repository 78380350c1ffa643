/*
 * Finishes the given ContactDetails activity whenever the view it is attached to is clicked.
 */
package com.app.mocfivebeta.ui.contacts;

import android.view.View;

class ContactDetailsBackClick implements View.OnClickListener {

	final ContactDetails contactDetails;

	ContactDetailsBackClick(ContactDetails details) {
		contactDetails = details;
	}

	public void onClick(View v) {
		contactDetails.finish();

	}

}
