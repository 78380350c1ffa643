/*
 * Handles a tap on a ContactDetails number row. The number is read from the row's text and
 * checked, then stored under "number", SipHome is switched to tab index 2 and the details screen
 * closes.
 */
package com.app.mocfivebeta.ui.contacts;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.ui.SipHome;
import com.app.mocfivebeta.ui.dialpad.Dialerpage;
import com.app.mocfivebeta.utils.PreferenceStore;

class ContactDetailsItemClick implements AdapterView.OnItemClickListener {

	final ContactDetails contactDetails;

	ContactDetailsItemClick(ContactDetails details) {
		contactDetails = details;
	}

	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		TextView phoneNumber = (TextView) view
				.findViewById(R.id.textView_remote);
		String selectedNumber = phoneNumber.getText().toString();

		contactDetails.prefs = new PreferenceStore(contactDetails.getApplicationContext());

		try {
			if (SipHome.sipService != null) {

				// Nothing happens unless the SIP service exists and the number has 1 to 25
				// characters; a longer number only shows a toast.
				if (selectedNumber.length() != 0) {

					if (selectedNumber.length() <= 25) {

						// While ContactDetails.shouldRefresh is true, a valid tap stores nothing
						// and the screen stays open.
						if (!ContactDetails.shouldRefresh) {
							PreferenceStore prefs = new PreferenceStore(
									contactDetails.getApplicationContext());
							prefs.putString("number", selectedNumber);
							SipHome.getInstance().getTabHost().setCurrentTab(2);
							contactDetails.finish();
						}
					} else {
						Toast.makeText(contactDetails.getApplicationContext().getApplicationContext(),
								"Selected number is too Long",
								Toast.LENGTH_SHORT).show();
					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// These run after every tap, even when a check failed or an exception was printed, so
		// Dialerpage always gets the tapped text, including an empty one.
		Dialerpage.callAllowed = true;
		Dialerpage.pendingNumber = selectedNumber;
	}

}
