package com.app.mocfivebeta.ui.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.app.mocfivebeta.R;

import java.util.ArrayList;

/**
 * Shows the rows of the linked names adapter with one header row, the upper-cased first letter,
 * before the first name of each letter; e.g. Alice, Bob, Bill gives A, Alice, B, Bob, Bill, the
 * positions buildSectionIndex counts with.
 */
public class SectionListAdapter extends BaseAdapter {

	final LayoutInflater inflater;
	final ListAdapter linkedAdapter;
	// A String is a header row; an Integer is a row of the linked adapter.
	private final ArrayList rows = new ArrayList();

	public SectionListAdapter(Context context, LayoutInflater inflater,
			ListAdapter linkedAdapter) {
		this.inflater = inflater;
		this.linkedAdapter = linkedAdapter;
		String lastSection = "";
		for (int i = 0; i < linkedAdapter.getCount(); i++) {
			String section = ((String) linkedAdapter.getItem(i)).substring(0, 1)
					.toUpperCase();
			if (!section.equals(lastSection)) {
				rows.add(section);
				lastSection = section;
			}
			rows.add(i);
		}
	}

	public int getCount() {
		return rows.size();
	}

	public Object getItem(int position) {
		Object row = rows.get(position);
		return row instanceof String ? row : linkedAdapter.getItem((Integer) row);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return rows.get(position) instanceof String ? 1 : 0;
	}

	@Override
	public boolean isEnabled(int position) {
		return !(rows.get(position) instanceof String);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Object row = rows.get(position);
		if (row instanceof String) {
			TextView header = (TextView) (convertView != null ? convertView : inflater
					.inflate(R.layout.contactlist_section_header, parent, false));
			header.setText((String) row);
			return header;
		}
		return linkedAdapter.getView((Integer) row, convertView, parent);
	}
}
