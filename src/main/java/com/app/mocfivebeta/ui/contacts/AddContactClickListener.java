package com.app.mocfivebeta.ui.contacts;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

/**
 * Opens the phone's insert-contact screen; the list reloads when the screen returns.
 */
class AddContactClickListener implements View.OnClickListener {

	final Activity activity;

	AddContactClickListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
		intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
		activity.startActivity(intent);
	}
}
