package com.app.mocfivebeta.ui.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.mocfivebeta.R;

/**
 * Opens ContactDetails_Picker for the tapped contact, whose numbers then act on the call.
 */
class ContactspickerItemClick implements AdapterView.OnItemClickListener {

	final ContactspickerActivity picker;

	ContactspickerItemClick(ContactspickerActivity picker) {
		this.picker = picker;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Skips one reload when the picker comes back.
		picker.prefs.putBoolean("isContact", true);
		Intent intent = new Intent(picker, ContactDetails_Picker.class);
		intent.putExtra("contact_name", ((TextView) view.findViewById(R.id.textView_remote)).getText().toString().trim());
		intent.putExtra("contact_id", ((TextView) view.findViewById(R.id.textView_duration)).getText().toString().trim());
		picker.startActivity(intent);
	}
}
