/*
 * Adapts a list of names to rows; each row finds its id in a list of maps and its photo through
 * loadPhoto, which ContactNamesAdapter overrides for the picker.
 */
package com.app.mocfivebeta.ui.contacts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.mocfivebeta.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row per contact name of the Contacts tab: photo, name, and the contact id (hidden) that
 * ContactsItemClick reads. The id is found by name in the activity's contactEntries, so it stays
 * right on a filtered list.
 */
public class ContactIndexer extends BaseAdapter {

	final Activity activity;
	final ArrayList names;
	/**
	 * Maps with "nameView" holding the name and "numberView" the id; the first map whose name
	 * matches wins, so duplicate names share one id.
	 */
	final ArrayList entries;

	public ContactIndexer(ContactsActivity activity, ArrayList names) {
		this(activity, names, ContactsActivity.contactEntries);
	}

	ContactIndexer(Activity activity, ArrayList names, ArrayList entries) {
		this.activity = activity;
		this.names = names;
		this.entries = entries;
	}

	/**
	 * Corner radius is half the photo's width, e.g. 48 for a 96-pixel photo; a null photo stays
	 * null and leaves the image empty.
	 */
	Bitmap loadPhoto(String contactId) {
		Bitmap photo = ((ContactsActivity) activity).loadContactPhoto(contactId);
		return photo == null ? null : ContactsActivity.roundCorners(photo, photo.getWidth() / 2);
	}

	public int getCount() {
		return names.size();
	}

	public Object getItem(int position) {
		return names.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, since every field is overwritten below.
		View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(
				R.layout.contactlist_name_item, parent, false);
		String name = (String) names.get(position);
		// Stays empty when no map matches, and that empty id then goes to loadPhoto.
		String contactId = "";
		for (Object entry : entries) {
			if (name.equals(((HashMap) entry).get("nameView"))) {
				contactId = (String) ((HashMap) entry).get("numberView");
				break;
			}
		}
		((TextView) row.findViewById(R.id.textView_remote)).setText(name);
		((TextView) row.findViewById(R.id.textView_duration)).setText(contactId);
		((ImageView) row.findViewById(R.id.textView_remote_image)).setImageBitmap(loadPhoto(contactId));
		return row;
	}
}
