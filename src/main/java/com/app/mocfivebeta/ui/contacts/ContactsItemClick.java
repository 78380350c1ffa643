/*
 * Opens ContactDetails for a tapped contact row, passing the name and id read from the row's views
 * as the "contact_name" and "contact_id" extras.
 */
package com.app.mocfivebeta.ui.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.mocfivebeta.R;

/*
 * Implements the Click Listener for the list Used To redirect to the ContactDetails Page
 */

class ContactsItemClick implements AdapterView.OnItemClickListener {

	final ContactsActivity contactsActivity;

	ContactsItemClick(ContactsActivity contactsActivity) {
		this.contactsActivity = contactsActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Any exception, such as a row lacking these views, is swallowed and nothing opens.
		try {

			// The "isContact" preference is set to true before the new screen starts.
			contactsActivity.prefs.putBoolean("isContact", true);
			TextView contactName = (TextView) view
					.findViewById(R.id.textView_remote);
			String contactNameStr = contactName.getText().toString().trim();
			// The id is read from the row's textView_duration view, so the row layout must carry
			// the contact id there; both values are trimmed.
			TextView contactId = (TextView) view
					.findViewById(R.id.textView_duration);
			String contactIdStr = contactId.getText().toString().trim();
			Intent mIntent = new Intent(contactsActivity,
					ContactDetails.class);
			mIntent.putExtra("contact_name", contactNameStr);
			mIntent.putExtra("contact_id", contactIdStr);
			contactsActivity.startActivity(mIntent);

		} catch (Exception exception) {

		}
	}

}
