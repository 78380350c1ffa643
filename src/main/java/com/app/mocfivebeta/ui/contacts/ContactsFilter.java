/*
 * Filters a ContactsActivity's contact names by the search box text. performFiltering runs off the
 * UI thread, builds the list of matching names and posts a runnable that hides or shows the letter
 * index. publishResults runs back on the UI thread. It rebuilds the indexer and SectionListAdapter
 * from that list, or swaps the list for the header when nothing matched.
 */
package com.app.mocfivebeta.ui.contacts;

import android.view.View;
import android.widget.Filter;

import java.util.ArrayList;

public class ContactsFilter extends Filter {

	final ContactsActivity contactsActivity;

	public ContactsFilter(ContactsActivity contactsActivity) {
		this.contactsActivity = contactsActivity;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		// The constraint argument is ignored; the text is read from the search box itself.
		CharSequence filteredString = contactsActivity.searchBox.getText()
				.toString();

		FilterResults filterResults = new FilterResults();
		if (filteredString != null && filteredString.toString().length() > 0) {
			contactsActivity.runOnUiThread(new HideIndexOnFilterRunnable(this));
			ArrayList<String> matches = new ArrayList<String>();
			ArrayList<String> names = new ArrayList<String>();
			synchronized (this) {
				names = contactsActivity.sectionNames;
			}
			String name = "";
			// Case-insensitive substring match that keeps sectionNames order, e.g. "an" keeps
			// "Ann" and "Dan" but drops "Bob"; lowercasing uses the default locale.
			for (int i = 0; i < names.size(); i++) {

				name = names.get(i);
				/**
				 * toLowerCase() for case insensitive search
				 */
				if (name.toLowerCase().contains(
						filteredString.toString().toLowerCase())) {
					matches.add(name);
				}
			}
			filterResults.count = matches.size();
			filterResults.values = matches;
		} else {
			/**
			 * If user does not enter anything in EditText then display all
			 * views
			 */
			contactsActivity.runOnUiThread(new ShowIndexOnEmptyRunnable(this));
			synchronized (this) {
				filterResults.count = contactsActivity.sectionNames.size();
				// The empty-text case returns the sectionNames list itself, not a copy.
				filterResults.values = contactsActivity.sectionNames;
			}
		}

		return filterResults;

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence constraint,
			FilterResults results) {

		ArrayList<String> show_list = (ArrayList<String>) results.values;
		// Null values leave the views unchanged; an empty list hides the list view and shows
		// contactsHeader instead.
		if (show_list != null) {
			if (show_list.size() > 0) {
				// A new indexer and adapter are built for every non-empty result and replace the
				// previous adapter on the list.
				contactsActivity.indexer = new ContactIndexer(contactsActivity,
						show_list);

				contactsActivity.adapter = new SectionListAdapter(contactsActivity
						.getApplicationContext(), contactsActivity.getLayoutInflater(),
						contactsActivity.indexer);

				contactsActivity.listView.setAdapter(contactsActivity.adapter);
				contactsActivity.listView.setVisibility(View.VISIBLE);
				contactsActivity.contactsHeader.setVisibility(View.GONE);
			} else {
				contactsActivity.listView.setVisibility(View.GONE);
				contactsActivity.contactsHeader.setVisibility(View.VISIBLE);
			}
		}
	}
}
