package com.app.mocfivebeta.ui.contacts;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the Contacts list on each change of the search box.
 */
class SearchTextWatcher implements TextWatcher {

	final ContactsActivity contactsActivity;
	// One filter, so a newer search replaces a pending one and results arrive in order.
	private final ContactsFilter filter;

	SearchTextWatcher(ContactsActivity contactsActivity) {
		this.contactsActivity = contactsActivity;
		filter = new ContactsFilter(contactsActivity);
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		if (contactsActivity.sectionNames != null) {
			filter.filter(s);
		}
	}
}
