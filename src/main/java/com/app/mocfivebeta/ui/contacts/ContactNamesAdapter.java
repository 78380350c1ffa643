/*
 * Reuses ContactIndexer's rows for the picker, changing only where the entries and photos come
 * from.
 */
package com.app.mocfivebeta.ui.contacts;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * The contact-name rows of the picker, over ContactspickerActivity's contactEntries.
 */
public class ContactNamesAdapter extends ContactIndexer {

	public ContactNamesAdapter(ContactspickerActivity activity, ArrayList names) {
		super(activity, names, ContactspickerActivity.contactEntries);
	}

	@Override
	Bitmap loadPhoto(String contactId) {
		// Same half-width radius as the Contacts tab, but through the picker's rounding helper; a
		// null photo stays null.
		Bitmap photo = ((ContactspickerActivity) activity).loadContactPhoto(contactId);
		return photo == null ? null : ContactspickerActivity.getRoundedBitmap(photo, photo.getWidth() / 2);
	}
}
