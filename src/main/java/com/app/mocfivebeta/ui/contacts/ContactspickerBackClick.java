package com.app.mocfivebeta.ui.contacts;

import android.view.View;

/**
 * Closes the contact picker when the back image is tapped.
 */
class ContactspickerBackClick implements View.OnClickListener {

	final ContactspickerActivity picker;

	ContactspickerBackClick(ContactspickerActivity picker) {
		this.picker = picker;
	}

	public void onClick(View v) {
		picker.finish();
	}
}
