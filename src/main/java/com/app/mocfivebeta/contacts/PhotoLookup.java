/*
 * Finds the phone-book contact for a call's number through the system contacts provider's phone
 * lookup filter and builds the URI of that contact's photo directory. Only the first matching row
 * is used, and the cursor is closed on every path.
 */
package com.app.mocfivebeta.contacts;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;

import com.app.mocfivebeta.api.ContactUtils;

/**
 * The phone-book contact that matches a call's number, with the address of its photo.
 */
public class PhotoLookup {
    public Uri photoUri;

    /**
     * Returns null when no contact has the number.
     */
    public static PhotoLookup find(Context context, String number) {
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(ContactUtils.formatNumber(number)));
        Cursor c = context.getContentResolver().query(uri, new String[] { PhoneLookup._ID }, null, null, null);
        if (c == null) {
            return null;
        }
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            PhotoLookup photo = new PhotoLookup();
            // Builds the contact URI from the lookup row's _ID and appends the photo directory
            // segment; this is done whether or not the contact has a photo.
            photo.photoUri = Uri.withAppendedPath(ContentUris.withAppendedId(Contacts.CONTENT_URI, c.getLong(0)),
                    Contacts.Photo.CONTENT_DIRECTORY);
            return photo;
        } finally {
            c.close();
        }
    }
}
