package com.app.mocfivebeta.ui.contacts;

import android.view.View;
import android.widget.LinearLayout;

import com.app.mocfivebeta.R;

/**
 * Hides the indexer when filtering is applied to the list
 */
class HideIndexOnFilterRunnable implements Runnable {

	/**
	 * Posted from the filter's worker thread because views may only be changed on the UI thread.
	 */
	final ContactsFilter filter;

	HideIndexOnFilterRunnable(ContactsFilter filter) {
		this.filter = filter;
	}

	@Override
	public void run() {
		LinearLayout index = (LinearLayout) filter.contactsActivity
				.findViewById(R.id.list_index);
		index.setVisibility(View.GONE);
	}
}
