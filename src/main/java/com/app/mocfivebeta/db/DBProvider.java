/*
 * Serves the accounts table through a ContentProvider, matching the table URI and single-row URIs
 * that end in a numeric id. query, update and delete share where(), which adds the row id to the
 * selection and its arguments; insert accepts only the table URI. Writes notify observers of the
 * whole accounts URI, and insert does so only when a row was added. The SQLite helper is created
 * in onCreate and opens the database on first use.
 */
package com.app.mocfivebeta.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.app.mocfivebeta.api.SipProfile;

/**
 * Holds the SIP accounts table and serves it under {@link SipProfile#ACCOUNT_URI}.
 */
public class DBProvider extends ContentProvider {
    public static final String AUTHORITY = "com.app.mocfivebeta.db";
    private static final String TABLE = "accounts";

    /**
     * Column names in table order, including active and wizard, which SipProfile neither reads nor
     * writes.
     */
    public static final String[] ACCOUNT_FULL_PROJECTION = new String[] {
        "id", "active", "wizard", "display_name", "acc_id", "reg_uri", "proxy", "transport",
        "username", "password", "realm", "scheme", "datatype", "reg_timeout", "ka_interval",
        "rtp_port", "use_srtp", "codec_payload"
    };

    private static final int ACCOUNTS = 1;
    private static final int ACCOUNT_ID = 2;
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI(AUTHORITY, TABLE, ACCOUNTS);
        // # matches digits only, so accounts/abc falls to NO_MATCH and where() throws.
        URI_MATCHER.addURI(AUTHORITY, TABLE + "/#", ACCOUNT_ID);
    }

    private SQLiteOpenHelper helper;

    private static class AccountsHelper extends SQLiteOpenHelper {
        AccountsHelper(Context context) {
            super(context, "accounts.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // active defaults to 1 because getDbContentValues never sets it, so every account
            // inserted from a SipProfile starts active.
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " active INTEGER DEFAULT 1, wizard TEXT, display_name TEXT, acc_id TEXT,"
                    + " reg_uri TEXT, proxy TEXT, transport INTEGER, username TEXT, password TEXT,"
                    + " realm TEXT, scheme TEXT, datatype INTEGER, reg_timeout INTEGER,"
                    + " ka_interval INTEGER, rtp_port INTEGER, use_srtp INTEGER, codec_payload INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        helper = new AccountsHelper(getContext());
        return true;
    }

    /**
     * Adds "id = ?" for a single-row uri; throws for a uri this provider does not serve.
     */
    private static String where(Uri uri, String selection, String[] args, List<String> outArgs) {
        if (args != null) {
            // The caller's arguments go first because their placeholders come before the appended
            // "id = ?"; the order of outArgs must follow the order of '?' in the returned
            // selection.
            outArgs.addAll(Arrays.asList(args));
        }
        switch (URI_MATCHER.match(uri)) {
        case ACCOUNTS:
            return selection;
        case ACCOUNT_ID:
            outArgs.add(uri.getLastPathSegment());
            // Wraps the caller's selection in parentheses so an OR inside it can't get around the
            // id filter, e.g. "a=? OR b=?" with accounts/7 gives "(a=? OR b=?) AND id = ?" with
            // args [x, y, "7"].
            return TextUtils.isEmpty(selection) ? "id = ?" : "(" + selection + ") AND id = ?";
        default:
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        List<String> args = new ArrayList<String>();
        String where = where(uri, selection, selectionArgs, args);
        Cursor c = helper.getReadableDatabase().query(TABLE, projection, where,
                args.toArray(new String[0]), null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (URI_MATCHER.match(uri) != ACCOUNTS) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        // Values without an id let AUTOINCREMENT assign one; a failed insert returns -1, and the
        // method then returns null without notifying.
        long rowId = helper.getWritableDatabase().insert(TABLE, null, values);
        if (rowId < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(SipProfile.ACCOUNT_URI, null);
        return ContentUris.withAppendedId(SipProfile.ACCOUNT_ID_URI_BASE, rowId);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<String>();
        String where = where(uri, selection, selectionArgs, args);
        // For the table URI with no selection, where is null and every row is updated.
        int count = helper.getWritableDatabase().update(TABLE, values, where, args.toArray(new String[0]));
        // Notifies even when count is 0, so observers may reload when nothing changed.
        getContext().getContentResolver().notifyChange(SipProfile.ACCOUNT_URI, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<String>();
        String where = where(uri, selection, selectionArgs, args);
        // A table URI with a null selection deletes every account.
        int count = helper.getWritableDatabase().delete(TABLE, where, args.toArray(new String[0]));
        getContext().getContentResolver().notifyChange(SipProfile.ACCOUNT_URI, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Any URI that is not a single row, including unknown ones, gets the directory type;
        // unlike where(), getType never throws.
        return URI_MATCHER.match(uri) == ACCOUNT_ID
                ? "vnd.android.cursor.item/vnd." + AUTHORITY + "." + TABLE
                : "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + TABLE;
    }
}
