/*
 * Drives the More tab of the home screen row by row, checking dialogs, stored preferences, started
 * activities and dialled numbers. setUp opens SipHome on its fourth tab and takes that tab's
 * activity. To mark the account registered, tests store a status string and install a proxy SIP
 * service that only records the numbers passed to makeCallWithOptions. They fake an ongoing call
 * by sending the call-count broadcast. tearDown resets the static service and call count so no
 * test inherits another's state.
 */
package com.app.mocfivebeta.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.api.ISipService;
import com.app.mocfivebeta.ui.SipHome;
import com.app.mocfivebeta.utils.AppLog;
import com.app.mocfivebeta.utils.PreferenceStore;
import com.app.mocfivebeta.utils.SupportContact;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import stubs.RealTabs;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Manager.class})
public class MoreListTest {

	// Numbers passed to makeCallWithOptions through the proxy, in call order. Tests compare its
	// toString, such as "[*72]".
	private final List<String> dialled = new ArrayList<String>();
	private PreferenceStore prefs;
	private MoreListFragment more;

	/** Opens the home screen on its More tab. */
	@Before
	public void setUp() {
		prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
		SipHome home = Robolectric.buildActivity(SipHome.class).setup().get();
		// Tab index 3 is the fourth tab, whose activity is registered as "tab4". Idling lets the
		// switch finish before the lookup.
		home.getTabHost().setCurrentTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		more = (MoreListFragment) home.getLocalActivityManager().getActivity("tab4");
	}

	@After
	public void tearDown() {
		// Both are static on SipHome, so they outlive the activity and would leak into the next
		// test.
		SipHome.sipService = null;
		SipHome.activeCallCount = 0;
	}

	private void registered() {
		prefs.putString("reg_status", "Registered");
		// Every other method of the proxy returns null, which a proxy can hand back only for void
		// or object results.
		SipHome.sipService = (ISipService) Proxy.newProxyInstance(ISipService.class.getClassLoader(),
				new Class[] { ISipService.class }, (proxy, m, args) -> {
					if (m.getName().equals("makeCallWithOptions")) dialled.add((String) args[0]);
					return null;
				});
	}

	/** The call count as the in-call screen broadcasts it to the home screen. */
	private void calls(int count) {
		// The count travels as a string extra, and idling delivers the broadcast before the next
		// tap.
		more.sendBroadcast(new Intent("com.app.mocfivebeta.CallCount").putExtra("CALLCOUNT", "" + count));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View tap(int position) {
		ListView list = more.getListView();
		// The adapter's own row is passed to performItemClick so the caller can read its views
		// afterwards.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, 0);
		return row;
	}

	private static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	@Test
	public void subscriberIdAndAboutShowTheirDialogs() {
		prefs.putString("sipusername", "1001");
		tap(0);
		// Row 0 puts the stored sipusername into the dialog title.
		assertEquals("Subscriber ID : 1001", dialogText(R.id.tv_alert_title));
		tap(7);
		assertEquals("MoSIP C5 Beta Mobile Voip Application", dialogText(R.id.tv_alert_title));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void dndTogglesByRowAndBoxAndIsRefusedDuringACall() {
		View row = tap(1);
		assertTrue(prefs.getBoolean("dnd", false));
		assertTrue(((CheckBox) row.findViewById(R.id.dontdistrub_check)).isChecked());
		// A freshly built row 1 gives a check box bound to the now-set flag, and clicking it
		// clears dnd.
		CheckBox box = (CheckBox) more.getListView().getAdapter().getView(1, null, more.getListView())
				.findViewById(R.id.dontdistrub_check);
		box.performClick();
		assertFalse(prefs.getBoolean("dnd", false));
		assertFalse(box.isChecked());

		// With one call counted, neither the row nor the box changes dnd, and the box click also
		// unticks and toasts.
		calls(1);
		tap(1);
		assertFalse(prefs.getBoolean("dnd", false));
		box.performClick();
		assertFalse(prefs.getBoolean("dnd", false));
		assertFalse(box.isChecked());
		assertEquals("Please disconnect the call first", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recordedListOpensTheRecordings() {
		tap(2);
		assertEquals(CallrecordingList.class.getName(),
				shadowOf(more).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void callForwardDialsTheCodeOnlyWhenRegisteredConfiguredAndIdle() {
		// The refusals come in this order: not registered, no call_frwd code, a call in progress.
		// Only the idle tap dials, and it dials the code alone.
		tap(3);
		assertEquals("Please Register", ShadowToast.getTextOfLatestToast());
		registered();
		tap(3);
		assertEquals("Call Forward number not Configured", ShadowToast.getTextOfLatestToast());
		prefs.putString("call_frwd", "*72");
		calls(1);
		tap(3);
		assertEquals("Please disconnect the call first", ShadowToast.getTextOfLatestToast());
		assertTrue(dialled.isEmpty());
		calls(0);
		tap(3);
		assertEquals("[*72]", dialled.toString());
	}

	@Test
	public void getParkCallValidatesTheNumberAndCallsCodePlusNumber() {
		registered();
		prefs.putString("get_call_park", "*88");
		tap(4);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText number = (EditText) dialog.findViewById(R.id.edit_contscts_incall);
		// A letter is refused and the dialog stays open. Spaces are dropped and # is kept, so " 1
		// 2# " dials *88 followed by 12#.
		number.setText("12a");
		dialog.findViewById(R.id.btn_alert_ok).performClick();
		assertEquals("Please enter a valid number", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		number.setText(" 1 2# ");
		dialog.findViewById(R.id.btn_alert_ok).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("[*8812#]", dialled.toString());
	}

	@Test
	public void accountSettingsOpensSipSettingsUnlessInACall() {
		calls(1);
		tap(5);
		// During a call the row starts no activity.
		assertNull(shadowOf(more).getNextStartedActivity());
		calls(0);
		tap(5);
		assertEquals(SIPSettings.class.getName(),
				shadowOf(more).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sendLogsMailsTheLogFileToSupport() {
		// A log file holding one line is started first, so the attached stream has content.
		AppLog.startLogFile(RuntimeEnvironment.getApplication());
		AppLog.info("MoreListTest", "a logged line");
		tap(6);
		Intent mail = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		// The recipient is compared with SupportContact's value rather than a literal.
		assertEquals(SupportContact.getEmail(), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		Uri log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new java.io.File(log.getPath()).length() > 0);
	}
}
