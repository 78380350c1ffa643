package com.app.mocfivebeta.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class ContactsPhotoLookupTest {

    @Test
    public void findsTheContactOfTheCallersSipAddress() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, "Alice");
        long alice = ContentUris.parseId(context.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact));
        ContentValues phone = new ContentValues();
        phone.put(Phone.CONTACT_ID, alice);
        phone.put(Phone.NUMBER, "555-0100");
        context.getContentResolver().insert(Phone.CONTENT_URI, phone);
        PhotoLookup photo = PhotoLookup.find(context, "\"Alice\" <sip:5550100@sip.example.test>");
        assertEquals("content://com.android.contacts/contacts/" + alice + "/photo", photo.photoUri.toString());
        assertNull(PhotoLookup.find(context, "sip:1009@sip.example.test"));
    }
}
