/*
 * Looks up per-user phone numbers in a small SQLite table keyed by user name. open must run before
 * any getter, because lookup uses the db field it sets. Each getter reads one column for one user,
 * and the same "null" text comes back when the user has no row at all.
 */
package com.app.mocfivebeta.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * App-private numbers of each user: direct voicemail, desk and cell number. A number that is not
 * set reads as the text "null".
 */
public class ContactDatabase {
    private final SQLiteOpenHelper helper;
    private SQLiteDatabase db;

    public ContactDatabase(Context context) {
        helper = new SQLiteOpenHelper(context, "user_numbers.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE user_numbers (user TEXT PRIMARY KEY, direct_voicemail TEXT,"
                        + " desk_number TEXT, cell_number TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public ContactDatabase open() {
        // Opened for reading only; nothing in this class writes to the table, so its rows are put
        // there by other code.
        db = helper.getReadableDatabase();
        return this;
    }

    public void close() {
        helper.close();
    }

    public String getDirectVoicemail(String user) {
        return lookup("direct_voicemail", user);
    }

    public String getDeskNumber(String user) {
        return lookup("desk_number", user);
    }

    public String getCellNumber(String user) {
        return lookup("cell_number", user);
    }

    private String lookup(String column, String user) {
        // The column name goes into the query as given, so only the three fixed names from the
        // getters are used; the user is bound as an argument.
        Cursor c = db.query("user_numbers", new String[] { column }, "user = ?", new String[] { user }, null, null, null);
        try {
            // "null" is returned both for an unknown user and for a NULL column, so callers can't
            // tell the two cases apart.
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "null";
        } finally {
            c.close();
        }
    }
}
