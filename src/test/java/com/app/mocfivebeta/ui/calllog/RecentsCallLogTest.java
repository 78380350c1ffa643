/*
 * Tests the Recents call-log screens: CallLogsActivity, which shows one row per number under All
 * and Missed tabs, and CallLogs_historyActivity, which shows one number's calls with call and
 * add-contact buttons. seed writes rows straight into CallLogDatabase before the activity is
 * built, and the tests read adapter views, empty-state views and started intents. These screens
 * keep state in static fields on SipHome, CallLogsActivity and CallLogs_historyActivity, which
 * tearDown resets after every test so the order of tests does not matter. Delete confirmations are
 * answered through the shared alert layout's OK or Cancel button. The last test runs a full
 * SipHome with a registered account and simulated calls to check that calls made while the home
 * screen is open appear in Recents.
 */
package com.app.mocfivebeta.ui.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.app.mocfivebeta.service.RegisteredAccount.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.api.ISipService;
import com.app.mocfivebeta.db.CallLogDatabase;
import com.app.mocfivebeta.service.RegisteredAccount;
import com.app.mocfivebeta.ui.SipHome;
import com.app.mocfivebeta.utils.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua.pjsua;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import stubs.RealTabs;

@RunWith(RobolectricTestRunner.class)
public class RecentsCallLogTest {

	/**
	 * A fixed base time in milliseconds. Each seeded row is offset from it, so their newest-first
	 * order is known: 100 at -1000, 300 at -2000, 200 at -3000, 100 at -4000.
	 */
	private static final long NOW = 1700000000000L;

	/** Rows as the service writes them: 100 has an old missed and a newer incoming call. */
	private void seed() {
		CallLogDatabase db = new CallLogDatabase(RuntimeEnvironment.getApplication());
		db.openDatabase();
		// Arguments are number, time, duration in seconds and call type. The assertions show type
		// 3 as Missed, type 1 as Incoming, and type 2 with the outgoing icon.
		db.insertCall("100", NOW - 4000, 0, 3);
		db.insertCall("200", NOW - 3000, 30, 2);
		db.insertCall("300", NOW - 2000, 0, 3);
		// The newest row for 100 is an incoming call of 65 seconds, which the list shows as "1 min
		// 5 sec".
		db.insertCall("100", NOW - 1000, 65, 1);
		db.closeDatabase();
	}

	private CallLogsActivity start() {
		return Robolectric.buildActivity(CallLogsActivity.class).setup().get();
	}

	private String rowText(CallLogsActivity a, int position, int id) {
		ListView list = a.getListView();
		// A null convertView makes the adapter inflate a fresh row, so any position can be read
		// without laying out the ListView.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void confirm(String expectedMessage) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// contains is used, not equals, so only the key phrase of the confirmation message has to
		// match.
		assertTrue(((TextView) dialog.findViewById(R.id.tv_alert_title)).getText().toString().contains(expectedMessage));
		// Only the OK button runs the delete; the long-press test also uses Cancel, which leaves
		// the rows as they were.
		dialog.findViewById(R.id.btn_alert_ok).performClick();
	}

	@After
	public void tearDown() {
		// These statics are set by the screens and by tests, and would otherwise carry over into
		// the next test.
		SipHome.missedCallPending = false;
		SipHome.sipService = null;
		SipHome.activeCallCount = 0;
		CallLogsActivity.missedCallsLoaded = false;
		CallLogsActivity.selectedPhoto = null;
		CallLogs_historyActivity.callInProgress = false;
	}

	@Test
	public void listShowsOneRowPerNumberWithLatestCall() {
		seed();
		// Sets the 24-hour system setting, under which the row date is expected in the dd/MM/yyyy
		// HH:mm:ss pattern compared below.
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "24");
		CallLogsActivity a = start();
		// Four rows collapse to three numbers, newest first: 100 (its incoming call at -1000),
		// then 300, then 200.
		assertEquals(3, a.getListView().getAdapter().getCount());
		assertEquals("100(Incoming)", rowText(a, 0, R.id.textView_remote));
		assertEquals("1 min 5 sec", rowText(a, 0, R.id.textView_duration));
		assertEquals(CallLogs_historyActivity.formatDate(NOW - 1000, "dd/MM/yyyy HH:mm:ss"), rowText(a, 0, R.id.textView_date));
		assertEquals("300(Missed)", rowText(a, 1, R.id.textView_remote));
		View row = a.getListView().getAdapter().getView(2, null, a.getListView());
		// Row 2 is 200, a type 2 call, checked by the drawable resource its call-type image was
		// created from.
		assertEquals(R.drawable.outgoing_icon,
				shadowOf(row.findViewById(R.id.image_calltype).getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, a.emptyText.getVisibility());
	}

	@Test
	public void emptyLogShowsNoCallHistory() {
		// Without seed the table is empty, so the All tab shows its empty text and hides both the
		// list and the delete-all button.
		CallLogsActivity a = start();
		assertEquals(View.VISIBLE, a.emptyText.getVisibility());
		assertEquals("No Call History", a.emptyText.getText().toString());
		assertEquals(View.GONE, a.listLayout.getVisibility());
		assertEquals(View.GONE, a.deleteAllButton.getVisibility());
		a.missedTabButton.performClick();
		assertEquals("No Missed Calls", a.emptyText.getText().toString());
	}

	@Test
	public void tapOnMissedRowOpensHistoryWithOnlyMissedCalls() {
		seed();
		CallLogsActivity a = start();
		a.missedTabButton.performClick();
		ListView list = a.getListView();
		// The Missed tab lists 300 (at -2000) before 100 (missed at -4000), so position 1 is 100.
		list.performItemClick(null, 1, 0);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals("Missed", intent.getStringExtra("STRING_CALLTYPE"));
		assertEquals("100", intent.getStringExtra("STRING_NUMBER"));
		CallLogs_historyActivity h = Robolectric.buildActivity(CallLogs_historyActivity.class, intent).setup().get();
		// The history screen filters by the type extra: "Missed" shows only 100's missed call, and
		// "All" below shows both of its calls.
		assertEquals(1, h.historyList.getAdapter().getCount());

		intent.putExtra("STRING_CALLTYPE", "All");
		h = Robolectric.buildActivity(CallLogs_historyActivity.class, intent).setup().get();
		assertEquals(2, h.historyList.getAdapter().getCount());
		h.findViewById(R.id.img_back).performClick();
		assertTrue(h.isFinishing());
	}

	@Test
	public void historyCallButtonDialsOnlyWhenRegisteredAndIdle() {
		seed();
		PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
		// The history screen takes its number from this preference, not from an intent extra.
		prefs.putString("call_history_number", "200");
		CallLogs_historyActivity h = Robolectric.buildActivity(CallLogs_historyActivity.class).setup().get();
		View call = h.findViewById(R.id.btn_calllg_history_call);

		call.performClick();
		// reg_status has not been set yet, so the call button only shows the register toast.
		assertEquals("Please Register", ShadowToast.getTextOfLatestToast());

		final List<String> dialled = new ArrayList<String>();
		// A dynamic proxy records the first argument of every makeCallWithOptions call and returns
		// null for every method.
		SipHome.sipService = (ISipService) Proxy.newProxyInstance(ISipService.class.getClassLoader(),
				new Class[] { ISipService.class }, (proxy, method, args) -> {
					if (method.getName().equals("makeCallWithOptions"))
						dialled.add((String) args[0]);
					return null;
				});
		prefs.putString("reg_status", "Registered");
		// One active call blocks dialling even when registered, so nothing is recorded.
		SipHome.activeCallCount = 1;
		call.performClick();
		assertEquals("Please disconnect the call first", ShadowToast.getTextOfLatestToast());
		assertTrue(dialled.isEmpty());

		SipHome.activeCallCount = 0;
		call.performClick();
		// With registration and no active call, the number from the preference is dialled exactly
		// once.
		assertEquals("[200]", dialled.toString());
	}

	@Test
	public void addContactOpensInsertContactForTheNumber() {
		new PreferenceStore(RuntimeEnvironment.getApplication()).putString("call_history_number", "300");
		CallLogs_historyActivity h = Robolectric.buildActivity(CallLogs_historyActivity.class).setup().get();
		// The add-contact button opens the system insert-contact screen with the number from
		// call_history_number as the phone extra.
		h.findViewById(R.id.btn_calllg_history_addcontact).performClick();
		Intent intent = shadowOf(h).getNextStartedActivity();
		assertEquals(ContactsContract.Intents.Insert.ACTION, intent.getAction());
		assertEquals("300", intent.getStringExtra(ContactsContract.Intents.Insert.PHONE));
	}

	@Test
	public void longPressOnMissedRowDeletesThatNumbersMissedCallsAfterConfirm() {
		seed();
		CallLogsActivity a = start();
		a.missedTabButton.performClick();
		ListView list = a.getListView();
		// The listener is called directly with a null view. Position 1 on the Missed tab is 100,
		// as in the tap test.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		confirm("delete this call");
		assertEquals(1, a.getListView().getAdapter().getCount());
		assertEquals("300(Missed)", rowText(a, 0, R.id.textView_remote));
		a.allTabButton.performClick();
		// 100 is still on the All tab as Incoming, because only its missed calls were deleted.
		assertEquals("100(Incoming)", rowText(a, 0, R.id.textView_remote));

		// Cancelling the confirmation for All row 0 deletes nothing, so all three numbers remain.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_cancel).performClick();
		assertEquals(3, a.getListView().getAdapter().getCount());
		// Deleting 300 on All after the Missed tab was loaded also empties the Missed tab.
		a.missedTabButton.performClick();
		a.allTabButton.performClick();
		// Position 1 on the All tab is 300, whose only call is missed.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		confirm("delete this call");
		assertEquals(2, a.getListView().getAdapter().getCount());
		a.missedTabButton.performClick();
		assertEquals("No Missed Calls", a.emptyText.getText().toString());
	}

	@Test
	public void deleteAllDeletesMissedThenAllCallsAfterConfirm() {
		seed();
		CallLogsActivity a = start();
		a.missedTabButton.performClick();
		// On the Missed tab, delete-all removes the missed calls of 100 and 300. The All tab then
		// keeps 100's incoming call and 200, which is two rows.
		a.deleteAllButton.performClick();
		confirm("delete missed call logs");
		assertEquals("No Missed Calls", a.emptyText.getText().toString());
		assertEquals(View.VISIBLE, a.emptyText.getVisibility());
		a.allTabButton.performClick();
		assertEquals(2, a.getListView().getAdapter().getCount());
		a.deleteAllButton.performClick();
		// On the All tab, delete-all empties the log, so the empty text returns and the delete-all
		// button is hidden.
		confirm("delete All call logs");
		assertEquals("No Call History", a.emptyText.getText().toString());
		assertEquals(View.GONE, a.deleteAllButton.getVisibility());
	}

	@Test
	@Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Manager.class})
	public void callsMadeWhileHomeIsOpenShowAndTheMissedCallShortcutOpensMissed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		RegisteredAccount account = new RegisteredAccount();
		ISipService sip = account.service;
		// Recents is opened with the home screen, before any call.
		ActivityController<SipHome> home = Robolectric.buildActivity(SipHome.class).setup();
		sip.makeCallWithOptions("1001", 1, null);
		// Idles through the ring and answer delays plus 5000 ms, so the outgoing call is connected
		// for about five seconds, later shown as "0 min 5 sec".
		idle(pjsua.ring_delay + pjsua.answer_delay + 5000);
		sip.hangup(sip.getCalls()[0].getCallId(), 0);
		pjsua.incoming_call("sip:2002@sip.example.org");
		// Idling for the incoming timeout lets 2002 ring out unanswered, which makes it the missed
		// call.
		idle(pjsua.incoming_timeout);
		pjsua.incoming_call("sip:2003@sip.example.org");
		idle(0);
		// The call to 2003 is answered with code 200, held for 3000 ms and hung up, which makes it
		// the incoming row.
		sip.answer(sip.getCalls()[0].getCallId(), 200);
		idle(3000);
		sip.hangup(sip.getCalls()[0].getCallId(), 0);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The unanswered call posts notification id 2, which the missed-call shortcut must later
		// clear.
		assertTrue(shadowOf(notifications).getNotification(2) != null);

		// The missedcall extra switches the home screen to tab 0 and opens Recents on its Missed
		// tab.
		home.newIntent(new Intent(app, SipHome.class).putExtra("missedcall", true));
		assertEquals(0, SipHome.tabHost.getCurrentTab());
		// "tab1" is the tag under which the Recents activity is kept in SipHome's
		// LocalActivityManager.
		CallLogsActivity a = (CallLogsActivity) home.get().getLocalActivityManager().getActivity("tab1");
		assertEquals(1, a.getListView().getAdapter().getCount());
		assertEquals("2002(Missed)", rowText(a, 0, R.id.textView_remote));
		assertEquals(null, shadowOf(notifications).getNotification(2));
		a.allTabButton.performClick();
		// On the All tab the rows are newest first: 2003 at 0, 2002 at 1, 1001 at 2.
		assertEquals("2003(Incoming)", rowText(a, 0, R.id.textView_remote));
		assertEquals("1001(Outgoing)", rowText(a, 2, R.id.textView_remote));
		assertEquals("0 min 5 sec", rowText(a, 2, R.id.textView_duration));
		// Destroys the account's controller so its service does not stay running into later tests.
		account.controller.destroy();
	}
}
