/*
 * Tests the Contacts tab inside SipHome: the sectioned list with letter headers, the side letter
 * index, the search filter, and the details screen that passes a number to the dialpad tab. Before
 * each test a ContactsProvider is registered under the contacts authority and filled through
 * addContact. The RealTabs shadows let SipHome host real tab activities, which are fetched by tag
 * from its LocalActivityManager. SipServiceRecorder's service is installed as SipHome.sipService
 * to capture dialled calls, and tearDown clears that static. The static helpers addContact, touch,
 * row and waitFor are also used by ContactsPickerTest.
 */
package com.app.mocfivebeta.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.ui.SipHome;
import com.app.mocfivebeta.ui.dialpad.Dialerpage;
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

import java.util.function.BooleanSupplier;

import stubs.ContactsProvider;
import stubs.RealTabs;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Manager.class})
public class ContactsListTest {
    private final SipServiceRecorder sip = new SipServiceRecorder();
    // Alice's contact id, kept so the details intent's contact_id extra can be compared with it.
    private long alice;
    // Kept so later steps can read which tab the home screen switched to.
    private SipHome home;

    /** Adds a contact with its numbers, each "number:type". */
    static long addContact(String name, String... numbers) {
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        // The id is parsed from the URI the provider returns, and each phone row is linked to the
        // contact through it.
        long id = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(ContactsContract.Contacts.CONTENT_URI, contact));
        for (String number : numbers) {
            ContentValues phone = new ContentValues();
            phone.put(Phone.CONTACT_ID, id);
            // Each entry is split at ':' into number and Phone.TYPE, so "555-0100:1" gives number
            // "555-0100" with type 1. An entry without ':' throws an out-of-bounds exception.
            phone.put(Phone.NUMBER, number.split(":")[0]);
            phone.put(Phone.TYPE, Integer.parseInt(number.split(":")[1]));
            RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, phone);
        }
        return id;
    }

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        addContact("Bob", "1002:3");
        alice = addContact("Alice", "1003:2", "555-0100:1");
        addContact("Albert", "1004:2");
        // This contact has no phone rows, and the list counts below show it is not listed.
        addContact("Nobody");
    }

    @After
    public void tearDown() {
        SipHome.sipService = null;
    }

    static void touch(View view, float y) {
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN at x 5 is sent; that alone is enough for the index to move the list
        // selection.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
    }

    static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        TextView name = row.findViewById(R.id.textView_remote);
        // Section headers lack textView_remote, so for them the row itself is read as the
        // TextView.
        return name != null ? name.getText().toString() : ((TextView) row).getText().toString();
    }

    /** Opens the home screen on its Contacts tab. */
    private ContactsActivity openContactsTab() {
        home = Robolectric.buildActivity(SipHome.class).setup().get();
        // Tab index 1 holds the contacts activity, which is registered under the tag "tab3".
        home.getTabHost().setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        ContactsActivity contacts = (ContactsActivity) home.getLocalActivityManager().getActivity("tab3");
        // Window focus is delivered by hand before the list and index are checked.
        contacts.onWindowFocusChanged(true);
        return contacts;
    }

    @Test
    public void listHasLetterHeadersAndTheIndexJumpsToALetter() {
        ContactsActivity contacts = openContactsTab();
        ListView list = contacts.findViewById(R.id.section_list_view);
        // Five items: headers A and B plus Albert, Alice and Bob, sorted by name.
        assertEquals(5, list.getCount());
        assertEquals("A Albert Alice B Bob", row(list, 0) + " " + row(list, 1) + " " + row(list, 2) + " "
                + row(list, 3) + " " + row(list, 4));
        View index = contacts.findViewById(R.id.list_index);
        assertEquals(View.VISIBLE, index.getVisibility());
        // The index holds two letters, so a touch at three quarters of its height falls on B, and
        // the list selects B's header at position 3.
        touch(index, index.getHeight() * 3 / 4f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getSelectedItemPosition());

        // Add opens the phone's insert-contact screen; on return the list and index are rebuilt.
        contacts.findViewById(R.id.add_contacts).performClick();
        assertEquals(ContactsContract.Intents.Insert.ACTION,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        addContact("Carol", "1005:2");
        new Instrumentation().callActivityOnResume(contacts);
        // Resuming rebuilds the list: Carol adds header C and her row, which gives 7 items, and
        // the index gets a third letter.
        assertEquals(7, list.getCount());
        assertEquals(3, ((ViewGroup) index).getChildCount());
    }

    /** Lets the search filter's worker thread post its result. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times with 20 ms sleeps, about two seconds, idling the main looper each
        // time. On timeout it returns silently and the following assertion fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void searchFiltersIgnoringCaseAndHidesTheIndexUntilCleared() throws Exception {
        ContactsActivity contacts = openContactsTab();
        ListView list = contacts.findViewById(R.id.section_list_view);
        View index = contacts.findViewById(R.id.list_index);
        TextView box = contacts.findViewById(R.id.search_query);
        // Matching ignores case, and "LI" matches only Alice, so the result is header A plus her
        // row.
        box.setText("LI");
        waitFor(() -> list.getCount() == 2);
        assertEquals("A Alice", row(list, 0) + " " + row(list, 1));
        assertEquals(2, list.getCount());
        assertEquals(View.GONE, index.getVisibility());
        // With no match the list is hidden and the view with id contacts is shown instead.
        box.setText("zed");
        waitFor(() -> list.getVisibility() == View.GONE);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.contacts).getVisibility());
        // Clearing the query restores all five items and brings the index back.
        box.setText("");
        waitFor(() -> list.getCount() == 5);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, index.getVisibility());
    }

    @Test
    public void detailsListTheNumbersAndANumberIsCalledFromTheDialpad() {
        // A SIP profile is added so that the dialpad can place the call at the end.
        SipServiceRecorder.addProfile(RuntimeEnvironment.getApplication());
        ContactsActivity contacts = openContactsTab();
        SipHome.sipService = sip.service;
        ListView list = contacts.findViewById(R.id.section_list_view);
        // Position 2 is Alice, after header A and Albert.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("Alice", open.getStringExtra("contact_name"));
        assertEquals(String.valueOf(alice), open.getStringExtra("contact_id"));

        // Recreated as on rotation, it still shows the contact.
        ContactDetails details = Robolectric.buildActivity(ContactDetails.class, open).setup().recreate().get();
        assertEquals("Alice", ((TextView) details.findViewById(R.id.contact_name)).getText().toString());
        ListView numbers = details.findViewById(R.id.list_contactdetails);
        assertEquals("1003 555-0100", row(numbers, 0) + " " + row(numbers, 1));
        // Tapping the second number switches the home screen to tab 2, the dialpad.
        numbers.performItemClick(numbers.getAdapter().getView(1, null, numbers), 1, 1);
        assertEquals(2, home.getTabHost().getCurrentTab());

        // The dialpad tab resumes with the number.
        Dialerpage dialer = (Dialerpage) home.getLocalActivityManager().getActivity("tab2");
        new PreferenceStore(dialer).putString("reg_status", "Registered");
        dialer.findViewById(R.id.screen_tab_dialer_button_audio).performClick();
        // The dialpad dials the number without its dash, "5550100", with the two further arguments
        // 1 and null.
        assertEquals("[makeCallWithOptions[5550100, 1, null]]", sip.calls.toString());
    }
}
