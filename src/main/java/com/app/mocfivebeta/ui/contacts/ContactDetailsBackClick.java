package com.app.mocfivebeta.ui.contacts;

import android.view.View;

/**
 * Closes ContactDetails when the back image is tapped.
 */
class ContactDetailsBackClick implements View.OnClickListener {

	final ContactDetails contactDetails;

	ContactDetailsBackClick(ContactDetails ContactDetails) {
		contactDetails = ContactDetails;
	}

	public void onClick(View v) {
		contactDetails.finish();

	}

}
