package com.app.mocfivebeta.ui.contacts;

import android.view.View;
import android.widget.LinearLayout;

import com.app.mocfivebeta.R;

/**
 * Shows the indexer again when the search text is empty
 */
class ShowIndexOnEmptyRunnable implements Runnable {

	/**
	 * The full list is back, so its rows match the index again.
	 */
	final ContactsFilter filter;

	ShowIndexOnEmptyRunnable(ContactsFilter filter) {
		this.filter = filter;
	}

	@Override
	public void run() {
		LinearLayout index = (LinearLayout) filter.contactsActivity
				.findViewById(R.id.list_index);
		index.setVisibility(View.VISIBLE);
	}
}
