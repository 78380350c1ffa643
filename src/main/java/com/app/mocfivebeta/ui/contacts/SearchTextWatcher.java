package com.app.mocfivebeta.ui.contacts;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the Contacts list on each change of the search box.
 */
class SearchTextWatcher implements TextWatcher {

	final ContactsActivity contactsActivity;

	SearchTextWatcher(ContactsActivity contactsActivity) {
		this.contactsActivity = contactsActivity;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		if (contactsActivity.sectionNames != null) {
			new ContactsFilter(contactsActivity).filter(s);
		}
	}
}
