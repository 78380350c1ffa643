/*
 * Keeps call history in its own SQLite table and returns each row as a list of five strings.
 * openDatabase must be called before any insert, query or delete, because they all use the db
 * field it sets; closeDatabase sets that field back to null. All three readers go through one
 * private query helper that sorts by date and then id, both descending.
 */
package com.app.mocfivebeta.db;

import java.util.ArrayList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own call log: one row per ended call, written by the SIP service. Rows are handed out
 * as lists of strings: [0] id, [1] number, [2] date (ms), [3] duration (s), [4] type
 * (1 incoming, 2 outgoing, 3 missed, 5 not answered), newest first.
 */
public class CallLogDatabase {
    private static final String TABLE = "calls";
    private static final String[] COLUMNS = { "_id", "number", "date", "duration", "type" };
    /**
     * Kept as a string because it is bound as a selection argument, while the type column itself
     * holds integers.
     */
    private static final String MISSED = "3";

    private final SQLiteOpenHelper helper;
    private SQLiteDatabase db;

    public CallLogDatabase(Context context) {
        // Version 1 with an empty onUpgrade, so raising the version number would leave the
        // existing table unchanged.
        helper = new SQLiteOpenHelper(context, "calllog.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " number TEXT, date INTEGER, duration INTEGER, type INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void openDatabase() {
        db = helper.getWritableDatabase();
    }

    public void closeDatabase() {
        helper.close();
        // Cleared so that any use after closing, without a new openDatabase, fails at once with a
        // NullPointerException instead of touching a closed database.
        db = null;
    }

    public void insertCall(String number, long date, long duration, int type) {
        ContentValues cv = new ContentValues();
        cv.put("number", number);
        cv.put("date", date);
        cv.put("duration", duration);
        cv.put("type", type);
        db.insert(TABLE, null, cv);
    }

    public ArrayList<ArrayList<String>> getAllCalls() {
        return query(null, null);
    }

    public ArrayList<ArrayList<String>> getMissedCalls() {
        return query("type=?", new String[] { MISSED });
    }

    public ArrayList<ArrayList<String>> getCallsForNumber(String number) {
        return query("number=?", new String[] { number });
    }

    public void deleteAllCalls() {
        db.delete(TABLE, null, null);
    }

    public void deleteMissedCalls() {
        db.delete(TABLE, "type=?", new String[] { MISSED });
    }

    public void deleteCallsForNumber(String number) {
        db.delete(TABLE, "number=?", new String[] { number });
    }

    public void deleteMissedCallsForNumber(String number) {
        db.delete(TABLE, "number=? AND type=?", new String[] { number, MISSED });
    }

    private ArrayList<ArrayList<String>> query(String selection, String[] args) {
        ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();
        // The _id tie-break puts calls with the same date newest-inserted first, because
        // AUTOINCREMENT ids only grow.
        Cursor c = db.query(TABLE, COLUMNS, selection, args, null, null, "date DESC, _id DESC");
        try {
            while (c.moveToNext()) {
                ArrayList<String> row = new ArrayList<String>();
                for (int i = 0; i < COLUMNS.length; i++) {
                    // getString also turns the integer columns into text, e.g. a duration of 42
                    // comes out as "42".
                    row.add(c.getString(i));
                }
                rows.add(row);
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            c.close();
        }
        return rows;
    }
}
