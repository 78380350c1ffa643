/*
 * Stand-in for Android's contacts provider (ContactsContract, authority com.android.contacts),
 * a part of the phone that Robolectric lacks. It answers the queries the Contacts, Dialpad and
 * in-call screens make (contacts, contacts/#/photo, data/phones, phone_lookup/<number>) from the
 * rows a run or test inserts: a contact into Contacts.CONTENT_URI (display_name, and data15 for a
 * photo), its numbers into Phone.CONTENT_URI (contact_id, data1 = number, data2 = type).
 * Register it with Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY).
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Serves contact queries from an in-memory SQLite database of contact and phone rows that a run or
 * test inserts.
 */
public class ContactsProvider extends ContentProvider {
    private static final int CONTACTS = 1;
    private static final int PHOTO = 2;
    private static final int PHONES = 3;
    private static final int PHONE_LOOKUP = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#/photo", PHOTO);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
    }

    private static final String CONTACTS_VIEW = "(SELECT _id, display_name, lookup, starred, EXISTS"
            + " (SELECT 1 FROM phones p WHERE p.contact_id = c._id) AS has_phone_number FROM contacts c)";
    private static final String PHONES_VIEW = "(SELECT p._id AS _id, p.contact_id AS contact_id, p.data1 AS data1,"
            + " p.data2 AS data2, p.digits AS digits, c.display_name AS display_name, c.lookup AS lookup,"
            + " c.starred AS starred FROM phones p JOIN contacts c ON c._id = p.contact_id)";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
                + " lookup TEXT, starred INTEGER DEFAULT 0, data15 BLOB)");
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                + " data1 TEXT, data2 INTEGER, digits TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                builder.setTables(CONTACTS_VIEW);
                break;
            case PHONES:
                builder.setTables(PHONES_VIEW);
                break;
            case PHOTO:
                return db.query("contacts", projection, "_id = ? AND data15 IS NOT NULL",
                        new String[] { uri.getPathSegments().get(1) }, null, null, null);
            case PHONE_LOOKUP:
                String[] columns = projection != null ? projection : new String[] { "_id", "display_name", "number" };
                return db.query("(SELECT contact_id AS _id, display_name, data1 AS number, digits FROM "
                        + PHONES_VIEW + ")", columns, "digits = ?", new String[] { digits(uri.getLastPathSegment()) },
                        null, null, null);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                // This stub accepts inserts straight into contacts, whereas Android's provider
                // rejects them and builds contacts from raw contacts.
                return ContentUris.withAppendedId(uri, db.insert("contacts", null, row));
            case PHONES:
                row.put("digits", digits(values.getAsString("data1")));
                return ContentUris.withAppendedId(uri, db.insert("phones", null, row));
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /** The number as dialled: its digits, *, # and a leading +. */
    private static String digits(String number) {
        return number.replaceAll("[^0-9*#+]", "");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // This stub changes no row and returns 0, whereas Android's provider updates the matching
        // rows.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // This stub deletes nothing and returns 0, unlike Android's provider.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // This stub gives null, whereas Android's provider returns a MIME type for each of its
        // URIs.
        return null;
    }
}
