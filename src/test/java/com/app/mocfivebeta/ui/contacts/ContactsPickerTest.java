/*
 * Tests ContactspickerActivity and ContactDetails_Picker, the picker opened from the in-call
 * screen. There a tapped number either transfers the current call or adds a new one, chosen by the
 * selectcontact_type preference. setUp fills the contacts provider, adds a SIP profile, installs
 * the recording service as SipHome.sipService, and stores call id 3 as the call to act on.
 * Recorded service calls are compared as one string, so both their order and their arguments are
 * checked.
 */
package com.app.mocfivebeta.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.ui.SipHome;
import com.app.mocfivebeta.ui.dialpad.SipServiceRecorder;
import com.app.mocfivebeta.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class ContactsPickerTest {
    private final SipServiceRecorder sip = new SipServiceRecorder();
    private final PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // Bob's number carries '+', spaces, brackets and a dash, which the picker strips to the
        // digits 15550100102.
        ContactsListTest.addContact("Bob", "+1 (555) 010-0102:3");
        ContactsListTest.addContact("Alice", "1003:2", "555-0100:1");
        SipServiceRecorder.addProfile(RuntimeEnvironment.getApplication());
        SipHome.sipService = sip.service;
        // What the in-call screen's contact button stores before it opens the picker.
        prefs.putString("selectcontact_cllid", "3");
    }

    @After
    public void tearDown() {
        SipHome.sipService = null;
    }

    /** Picks Bob in the picker and taps his number. */
    private void pickBob() {
        ContactspickerActivity picker = Robolectric.buildActivity(ContactspickerActivity.class).setup()
                .windowFocusChanged(true).get();
        ListView list = picker.findViewById(R.id.section_list_view);
        // Position 3 is Bob, after header A, Alice and header B.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        Intent open = shadowOf(picker).getNextStartedActivity();
        assertEquals(ContactDetails_Picker.class.getName(), open.getComponent().getClassName());
        ContactDetails_Picker details = Robolectric.buildActivity(ContactDetails_Picker.class, open).setup().get();
        ListView numbers = details.findViewById(R.id.list_contactdetails);
        // Bob has one number, at position 0; tapping it runs the action chosen by
        // selectcontact_type.
        numbers.performItemClick(numbers.getAdapter().getView(0, null, numbers), 0, 0);
    }

    @Test
    public void pickedNumberTransfersTheCall() {
        prefs.putString("selectcontact_type", "transfer");
        pickBob();
        // The transfer sends call 3 to a SIP URI built from the digits and the profile's domain,
        // then hangs up call 3 with code 0.
        assertEquals("[xfer[3, sip:15550100102@sip.example.test], hangup[3, 0]]", sip.calls.toString());
    }

    @Test
    public void pickedNumberAddsACall() {
        prefs.putString("selectcontact_type", "addcall");
        pickBob();
        // Adding a call dials the digits as a new call and sets the add_call preference to true.
        assertEquals("[makeCallWithOptions[15550100102, 1, null]]", sip.calls.toString());
        assertTrue(prefs.getBoolean("add_call", false));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void pickerSearchIndexAndBack() {
        ContactspickerActivity picker = Robolectric.buildActivity(ContactspickerActivity.class).setup()
                .windowFocusChanged(true).get();
        ListView list = picker.findViewById(R.id.section_list_view);
        View index = picker.findViewById(R.id.list_index);
        assertEquals(picker.getResources().getDimension(R.dimen.message_item_text_padding_top),
                ((TextView) ((ViewGroup) index).getChildAt(0)).getTextSize(), 0);
        // With letters A and B, a touch at three quarters of the index height falls on B, whose
        // header is at position 2.
        ContactsListTest.touch(index, index.getHeight() * 3 / 4f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getSelectedItemPosition());

        ((TextView) picker.findViewById(R.id.search_query)).setText("bo");
        // The check follows setText with no waiting, so this picker's filter gives its result at
        // once; "bo" matches Bob regardless of case.
        assertEquals("B Bob", ContactsListTest.row(list, 0) + " " + ContactsListTest.row(list, 1));
        assertEquals(View.GONE, index.getVisibility());

        picker.findViewById(R.id.img_back).performClick();
        assertTrue(picker.isFinishing());
    }
}
