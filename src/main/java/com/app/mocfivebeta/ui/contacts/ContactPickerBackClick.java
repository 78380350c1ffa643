/*
 * Finishes the given ContactDetails_Picker activity on any click of the view this listener is set
 * on.
 */
package com.app.mocfivebeta.ui.contacts;

import android.view.View;

class ContactPickerBackClick implements View.OnClickListener {

	final ContactDetails_Picker contactPicker;

	ContactPickerBackClick(ContactDetails_Picker picker) {
		contactPicker = picker;
	}

	public void onClick(View v) {
		contactPicker.finish();

	}

}
