/*
 * Tests the account content provider end to end under Robolectric. A profile is looked up, filled
 * in and inserted, then read back by database id, updated through its id URI, and finally found by
 * the same active-account query RegistrationState runs. Each step reads what the step before it
 * wrote, so the order matters.
 */
package com.app.mocfivebeta.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;

import com.app.mocfivebeta.api.SipProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FoundationDBProviderTest {

    @Test
    public void savedProfileReadsBackByIdThroughEachUri() {
        Context ctx = RuntimeEnvironment.getApplication();
        ContentResolver cr = ctx.getContentResolver();
        SipProfile profile = SipProfile.getProfileFromDbId(ctx, 1L, DBProvider.ACCOUNT_FULL_PROJECTION);
        // With nothing inserted yet, looking up id 1 gives back a profile object whose id is -1,
        // not null; that same object is then filled in and inserted, so the first row gets id 1.
        assertEquals(-1L, profile.id);

        // Saved as SIPSettings and AutoConfig save a new account
        profile.displayName = "Ann";
        profile.username = "1001";
        profile.password = "secret";
        profile.regUri = "sip:pbx.example:5060";
        profile.accId = "Ann<sip:1001@pbx.example>";
        profile.transport = 2;
        profile.proxies = new String[] { "sip:192.0.2.1" };
        cr.insert(SipProfile.ACCOUNT_URI, profile.getDbContentValues());

        SipProfile loaded = SipProfile.getProfileFromDbId(ctx, 1L, DBProvider.ACCOUNT_FULL_PROJECTION);
        assertEquals(1L, loaded.id);
        assertEquals("1001", loaded.getUsername());
        // The domain is the registrar URI without its scheme: "sip:pbx.example:5060" reads back as
        // "pbx.example:5060".
        assertEquals("pbx.example:5060", loaded.getDomain());
        assertEquals(2, loaded.transport.intValue());
        assertEquals("sip:192.0.2.1", loaded.proxies[0]);

        loaded.password = "changed";
        // The update goes through the id URI built from loaded.id, and it must report exactly one
        // changed row.
        assertEquals(1, cr.update(ContentUris.withAppendedId(SipProfile.ACCOUNT_ID_URI_BASE, loaded.id),
                loaded.getDbContentValues(), null, null));
        assertEquals("changed", SipProfile.getProfileFromDbId(ctx, 1L, DBProvider.ACCOUNT_FULL_PROJECTION).password);

        // The active-account query of RegistrationState
        Cursor c = cr.query(SipProfile.ACCOUNT_URI, new String[] { "id", "acc_id", "reg_uri", "proxy",
                "transport", "display_name", "wizard" }, "active=?", new String[] { "1" }, null);
        // The test never sets an active column, yet exactly one row matches active=1, so a newly
        // inserted account counts as active.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        SipProfile active = new SipProfile(c);
        c.close();
        assertEquals(1L, active.id);
        assertEquals("Ann<sip:1001@pbx.example>", active.accId);
    }
}
