/*
 * Maps one SIP account between a database row and a Java object. The Cursor constructor reads the
 * known columns, getDbContentValues writes them back, and getProfileFromDbId fetches one row
 * through the content resolver. Any column that is missing from the projection, or NULL, leaves
 * the field at its default, so a profile loaded with a narrow projection is only partly filled.
 * The proxy list is stored as one string joined with '|' and is split back apart when read.
 */
package com.app.mocfivebeta.api;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.app.mocfivebeta.db.DBProvider;

/**
 * One SIP account, as stored in the accounts table of {@link DBProvider}.
 */
public class SipProfile {
    public static final Uri ACCOUNT_URI = Uri.parse("content://" + DBProvider.AUTHORITY + "/accounts");
    /**
     * This is the same URI as ACCOUNT_URI; row URIs are built by appending the id to it, which
     * DBProvider matches as accounts/#.
     */
    public static final Uri ACCOUNT_ID_URI_BASE = ACCOUNT_URI;
    public static final Uri ACCOUNTS_STATUS_URI = Uri.parse("content://" + DBProvider.AUTHORITY + "/accounts_status");

    /**
     * -1 means not loaded or not yet stored; getProfileFromDbId returns a profile with -1 when no
     * row matches.
     */
    public long id = -1;
    public String displayName;
    public String username;
    public String password;
    public int useSrtp;
    public int regTimeout;
    public int kaInterval;
    public String regUri;
    public String realm;
    public String accId;
    public String authScheme;
    public int authDataType;
    /**
     * Boxed, but the Cursor constructor never leaves it null, because it falls back to the current
     * value of 0.
     */
    public Integer transport = 0;
    public String[] proxies;
    public int rtpPort;
    public int codecPayload;

    public SipProfile() {
    }

    public SipProfile(Cursor c) {
        id = getLong(c, "id", id);
        displayName = getString(c, "display_name", displayName);
        username = getString(c, "username", username);
        password = getString(c, "password", password);
        // Integer columns are read as long and narrowed with a cast, so a stored value outside the
        // int range would be truncated.
        useSrtp = (int) getLong(c, "use_srtp", useSrtp);
        regTimeout = (int) getLong(c, "reg_timeout", regTimeout);
        kaInterval = (int) getLong(c, "ka_interval", kaInterval);
        regUri = getString(c, "reg_uri", regUri);
        realm = getString(c, "realm", realm);
        accId = getString(c, "acc_id", accId);
        authScheme = getString(c, "scheme", authScheme);
        authDataType = (int) getLong(c, "datatype", authDataType);
        transport = (int) getLong(c, "transport", transport);
        String proxy = getString(c, "proxy", null);
        // An empty or missing proxy column gives null rather than an empty array, while "a|b"
        // gives {"a", "b"}; the pipe is escaped because split takes a regular expression.
        proxies = TextUtils.isEmpty(proxy) ? null : proxy.split("\\|");
        rtpPort = (int) getLong(c, "rtp_port", rtpPort);
        codecPayload = (int) getLong(c, "codec_payload", codecPayload);
    }

    private static String getString(Cursor c, String column, String def) {
        int i = c.getColumnIndex(column);
        // A negative index means the column is not in the cursor's projection.
        return i < 0 || c.isNull(i) ? def : c.getString(i);
    }

    private static long getLong(Cursor c, String column, long def) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? def : c.getLong(i);
    }

    /**
     * Loads the account with this id; a missing row gives a profile whose id is -1.
     */
    public static SipProfile getProfileFromDbId(Context ctx, long profileId, String[] projection) {
        SipProfile profile = new SipProfile();
        Cursor c = ctx.getContentResolver().query(
                ContentUris.withAppendedId(ACCOUNT_ID_URI_BASE, profileId), projection, null, null, null);
        // A null cursor is handled like a missing row: the default profile with id -1 is returned.
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    profile = new SipProfile(c);
                }
            } finally {
                c.close();
            }
        }
        return profile;
    }

    /**
     * The row values; the id is left out so that the provider assigns it on insert.
     */
    public ContentValues getDbContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("display_name", displayName);
        cv.put("username", username);
        cv.put("password", password);
        cv.put("use_srtp", useSrtp);
        cv.put("reg_timeout", regTimeout);
        cv.put("ka_interval", kaInterval);
        cv.put("reg_uri", regUri);
        cv.put("realm", realm);
        cv.put("acc_id", accId);
        cv.put("scheme", authScheme);
        cv.put("datatype", authDataType);
        cv.put("transport", transport);
        // Joined with '|' to match the split in the Cursor constructor, so a proxy that itself
        // contains '|' comes back as two entries.
        cv.put("proxy", proxies == null ? null : TextUtils.join("|", proxies));
        cv.put("rtp_port", rtpPort);
        cv.put("codec_payload", codecPayload);
        return cv;
    }

    /**
     * The registrar host (and port, if any) from regUri "sip:host[:port]".
     */
    public String getDomain() {
        // Removes every "sip:" in the string, not just a leading one, and then trims, e.g. "
        // sip:pbx.example.org:5060" gives "pbx.example.org:5060"; a "sips:" prefix is left in
        // place.
        return regUri == null ? null : regUri.replace("sip:", "").trim();
    }

    public String getUsername() {
        return username;
    }

    public String getDisplayName() {
        return displayName;
    }
}
