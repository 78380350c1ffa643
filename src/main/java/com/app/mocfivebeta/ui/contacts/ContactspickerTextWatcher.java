package com.app.mocfivebeta.ui.contacts;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.ArrayList;

/**
 * The picker's search: lists the names that contain the typed text, ignoring case. The letter
 * index is hidden while a search is typed, since its rows no longer match.
 */
class ContactspickerTextWatcher implements TextWatcher {

	final ContactspickerActivity picker;

	ContactspickerTextWatcher(ContactspickerActivity picker) {
		this.picker = picker;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		if (picker.sectionNames == null) {
			return;
		}
		String query = s.toString().toLowerCase();
		ArrayList matches = new ArrayList();
		for (Object name : picker.sectionNames) {
			if (((String) name).toLowerCase().contains(query)) {
				matches.add(name);
			}
		}
		picker.indexLayout.setVisibility(query.length() > 0 ? View.GONE : View.VISIBLE);
		if (matches.size() > 0) {
			picker.namesAdapter = new ContactNamesAdapter(picker, matches);
			picker.listAdapter = new SectionListAdapter(picker.getApplicationContext(),
					picker.getLayoutInflater(), picker.namesAdapter);
			picker.listView.setAdapter(picker.listAdapter);
			picker.listView.setVisibility(View.VISIBLE);
			picker.contactsTextView.setVisibility(View.GONE);
		} else {
			picker.listView.setVisibility(View.GONE);
			picker.contactsTextView.setVisibility(View.VISIBLE);
		}
	}
}
