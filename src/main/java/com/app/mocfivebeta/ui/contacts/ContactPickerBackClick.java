package com.app.mocfivebeta.ui.contacts;

import android.view.View;

/**
 * Closes ContactDetails_Picker when the back image is tapped.
 */
class ContactPickerBackClick implements View.OnClickListener {

	final ContactDetails_Picker contactPicker;

	ContactPickerBackClick(ContactDetails_Picker ContactDetails_Picker) {
		contactPicker = ContactDetails_Picker;
	}

	public void onClick(View v) {
		contactPicker.finish();

	}

}
