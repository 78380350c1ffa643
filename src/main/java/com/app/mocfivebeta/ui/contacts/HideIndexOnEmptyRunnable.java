package com.app.mocfivebeta.ui.contacts;

import android.view.View;
import android.widget.LinearLayout;

import com.app.mocfivebeta.R;

/**
 * Hides the indexer when the search text is empty
 */
class HideIndexOnEmptyRunnable implements Runnable {

	/**
	 * Does the same as HideIndexOnFilterRunnable, so an empty search leaves the index hidden.
	 */
	final ContactsFilter filter;

	HideIndexOnEmptyRunnable(ContactsFilter filter) {
		this.filter = filter;
	}

	@Override
	public void run() {
		LinearLayout index = (LinearLayout) filter.contactsActivity
				.findViewById(R.id.list_index);
		index.setVisibility(View.GONE);
	}
}
