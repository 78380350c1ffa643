/*
 * Drives the in-call screens end to end against a RegisteredAccount, whose service runs on the
 * native pjsua stub. A test places or receives a call, takes the screen intent the service started
 * and builds that activity. It then advances time with idle so the stub rings, answers, holds or
 * hangs up. Assertions read the call cards, control bars, dialogs and toasts, and the state the
 * service reports through getCalls and getMediaState. Screens keep dialogs and flags in static
 * fields, so tearDown destroys every built screen and clears those statics and the cookie handler.
 */
package com.app.mocfivebeta.ui.incall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.app.mocfivebeta.service.RegisteredAccount.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.api.ISipService;
import com.app.mocfivebeta.api.SipCallSession;
import com.app.mocfivebeta.service.RegisteredAccount;
import com.app.mocfivebeta.ui.SipHome;
import com.app.mocfivebeta.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua.pjsua;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubs.CallRecordsApi;
import stubs.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class InCallScreenTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Brings up the service with an account already registered; its controller is destroyed after
	 * each test.
	 */
	final RegisteredAccount account = new RegisteredAccount();
	/**
	 * setUp also publishes this as SipHome.sipService; the conference test clears that field to
	 * run without a service.
	 */
	final ISipService service = account.service;
	/**
	 * Every activity built by open() or build() lands here so tearDown can take it down.
	 */
	final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() {
		SipHome.sipService = service;
	}

	@After
	public void tearDown() {
		for (ActivityController<?> screen : screens) {
			// Pause, stop and destroy run in lifecycle order for screens left resumed.
			screen.pause().stop().destroy();
		}
		account.controller.destroy();
		SipHome.sipService = null;
		// The in-call screen keeps its call list and dialogs in static fields; clearing them keeps
		// a dialog from one test out of the next.
		InCallActivity.activeCalls = null;
		InCallActivity.dtmfDialog = null;
		InCallActivity.contactDialog = null;
		InCallActivity.callWaitingDialog = null;
		InCallActivity.callWaitingDialogOpen = false;
		SipHome.paused = false;
		// Undoes the cookie handler installed by the call-notes test.
		CookieHandler.setDefault(null);
	}

	/** The in-call screen that the service asked for, started as the system starts it. */
	InCallActivity open() {
		// The service announces the screen by starting an activity; that intent, with its call
		// extras, is reused to build the real activity.
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals("com.app.mocfivebeta.phone.action.INCALL", i.getAction());
		ActivityController<InCallActivity> c = Robolectric.buildActivity(InCallActivity.class, i).setup();
		screens.add(c);
		// Runs work posted during start-up so the cards are filled before the test looks.
		idle(0);
		return c.get();
	}

	/** An outgoing call to 1001 that the far end has answered. */
	InCallActivity answeredCall() throws Exception {
		service.makeCallWithOptions("1001", 1, null);
		InCallActivity a = open();
		// Advancing time by the stub's ring and answer delays moves the call from ringing to
		// confirmed.
		idle(pjsua.ring_delay + pjsua.answer_delay);
		return a;
	}

	static InCallCard card(InCallActivity a, int n) {
		// Cards sit in the grid in call order, so index 0 is the first call and 1 the second.
		return (InCallCard) a.activeCallsGrid.getChildAt(n);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void cardShowsTheCallWithTheContactsPhotoAndFollowsItsState() throws Exception {
		// A stub contacts provider lets the screen find 1001 as a saved contact with a photo.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		ContentValues contact = new ContentValues();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 7 by 5 image, so a width of 7 later proves the card shows this very photo.
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
		// The photo bytes go in data15 of the contact row, and the number in data1 of a phone row
		// linked by contact_id.
		contact.put("data15", png.toByteArray());
		ContentValues phone = new ContentValues();
		phone.put("contact_id", ContentUris.parseId(app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact)));
		phone.put("data1", "1001");
		app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
		service.makeCallWithOptions("1001", 1, null);
		InCallActivity a = open();
		InCallCard c = card(a, 0);
		assertEquals("1001", text(c, R.id.contact_name_display_name));
		// The photo loads asynchronously, so the loop sleeps and idles up to 50 times, about a
		// second, until a BitmapDrawable appears.
		for (int n = 0; n < 50 && !(c.contactPhoto.getDrawable() instanceof BitmapDrawable); n++) {
			Thread.sleep(20);
			idle(0);
		}
		assertEquals(7, ((BitmapDrawable) c.contactPhoto.getDrawable()).getBitmap().getWidth());
		// Before the far end answers, the card shows the calling state, hides the timer and the
		// screen shows no in-call controls.
		assertEquals(a.getString(R.string.call_state_calling), text(c, R.id.callstatuscode));
		assertEquals(View.INVISIBLE, c.findViewById(R.id.elapsedTime).getVisibility());
		assertEquals(View.GONE, a.inCallControls.getVisibility());

		idle(pjsua.ring_delay + pjsua.answer_delay);
		// The card is read from the grid again after the state change.
		c = card(a, 0);
		assertEquals(a.getString(R.string.call_state_confirmed), text(c, R.id.callstatuscode));
		assertEquals(View.VISIBLE, c.findViewById(R.id.elapsedTime).getVisibility());
		assertEquals(View.VISIBLE, a.inCallControls.getVisibility());
		assertEquals(View.GONE, a.answerControls.getVisibility());
	}

	@Test
	public void incomingCallIsAnsweredWithTheCallKey() throws Exception {
		// The stub delivers a call from 2000; idle lets the service start the in-call screen for
		// it.
		pjsua.incoming_call("sip:2000@sip.example.org");
		idle(0);
		InCallActivity a = open();
		assertEquals("Incoming Call", text(card(a, 0), R.id.callstatuscode));
		assertEquals(View.VISIBLE, a.answerControls.getVisibility());
		assertEquals(View.VISIBLE, card(a, 0).findViewById(R.id.answerButton).getVisibility());

		// The call key answers a ringing call, and the screen reports the key as handled.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_CALL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CALL)));
		idle(0);
		assertEquals(SipCallSession.STATE_CONFIRMED, service.getCalls()[0].getState());
		assertEquals(View.GONE, a.answerControls.getVisibility());
	}

	@Test
	public void declineEndsTheCall() throws Exception {
		pjsua.incoming_call("sip:2000@sip.example.org");
		idle(0);
		InCallActivity a = open();
		// Declining from the answer bar ends the call.
		a.answerControls.declineButton.performClick();
		idle(0);
		assertTrue(service.getCalls()[0].isAfterEnded());
	}

	@Test
	public void endButtonHangsUpAndTheEndKeyActsOnlyOnPress() throws Exception {
		InCallActivity a = answeredCall();
		// Wrapping the service once the call is up logs only the screen's own commands from here
		// on.
		List<String> sent = record(a);
		// A key-up of the end key must not hang up; only the press acts.
		a.onKeyUp(KeyEvent.KEYCODE_ENDCALL, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENDCALL));
		assertTrue(sent.isEmpty());
		card(a, 0).findViewById(R.id.endButton).performClick();
		idle(0);
		assertEquals("[hangup " + service.getCalls()[0].getCallId() + " 0]", sent.toString());
		assertTrue(service.getCalls()[0].isAfterEnded());
		// The screen finishes after a short real-time delay, so the test sleeps before checking.
		Thread.sleep(800);
		assertTrue(a.isFinishing());
		// Clearing the card's call state leaves the end button without a call, so a second click
		// sends nothing and the log keeps one entry.
		card(a, 0).setCallState(null, null);
		card(a, 0).findViewById(R.id.endButton).performClick();
		assertEquals(1, sent.size());
	}

	/** Calls made by the screen, logged as "method arg ..." on their way to the service. */
	List<String> record(InCallActivity a) {
		// The proxy forwards every call to the screen's real service and logs commands as "name
		// arg arg", e.g. "hangup 3 0"; getters and asBinder are left out, so state polling does
		// not fill the log.
		final List<String> log = new ArrayList<String>();
		final ISipService real = a.sipService;
		a.sipService = (ISipService) Proxy.newProxyInstance(ISipService.class.getClassLoader(),
				new Class<?>[] { ISipService.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						StringBuilder line = new StringBuilder(m.getName());
						for (int i = 0; args != null && i < args.length; i++) {
							line.append(' ').append(args[i]);
						}
						if (!m.getName().startsWith("get") && !m.getName().equals("asBinder")) {
							log.add(line.toString());
						}
						// Forwarding keeps the calls working, so a test can check both the log and
						// the real effect.
						return m.invoke(real, args);
					}
				});
		return log;
	}

	@Test
	public void secondCallReachesTheOpenScreenAndOffersItsChoiceThenSwapSwitchesCalls() throws Exception {
		InCallActivity a = answeredCall();
		pjsua.incoming_call("sip:2000@sip.example.org");
		idle(0);
		// The second call's screen intent is SINGLE_TOP, so it is handed to the open screen
		// through newIntent instead of building a new one.
		Intent second = shadowOf(app).getNextStartedActivity();
		assertTrue((second.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
		screens.get(0).newIntent(second);
		assertEquals(second, a.getIntent());
		InCallCard ringing = card(a, 1);
		assertEquals("Call Waiting...", text(ringing, R.id.callstatuscode));
		// Answering while another call is up first asks through the call-waiting dialog.
		ringing.findViewById(R.id.answerButton).performClick();
		assertTrue(InCallActivity.callWaitingDialog.isShowing());
		// Hold puts the first call on hold and answers the second.
		InCallActivity.callWaitingDialog.holdButton.performClick();
		idle(0);
		SipCallSession[] calls = service.getCalls();
		assertTrue(calls[0].isLocalHeld());
		assertEquals(SipCallSession.STATE_CONFIRMED, calls[1].getState());
		assertFalse(calls[1].isLocalHeld());

		// Swap on the second card resumes the first call and holds the second.
		card(a, 1).findViewById(R.id.twocallsswip).performClick();
		idle(0);
		calls = service.getCalls();
		assertFalse(calls[0].isLocalHeld());
		assertTrue(calls[1].isLocalHeld());
	}

	@Test
	public void endAndAnswerHangsUpTheFirstCall() throws Exception {
		InCallActivity a = answeredCall();
		pjsua.incoming_call("sip:2000@sip.example.org");
		idle(0);
		card(a, 1).findViewById(R.id.answerButton).performClick();
		// Release hangs up the first call before answering the second.
		InCallActivity.callWaitingDialog.releaseButton.performClick();
		idle(0);
		SipCallSession[] calls = service.getCalls();
		assertTrue(calls[0].isAfterEnded());
		assertEquals(SipCallSession.STATE_CONFIRMED, calls[1].getState());
	}

	@Test
	public void muteSpeakerHoldAndResume() throws Exception {
		InCallActivity a = answeredCall();
		// Both toggles reach the service's media state, and the speaker button switches to its
		// highlighted background.
		card(a, 0).findViewById(R.id.mute_nn).performClick();
		card(a, 0).findViewById(R.id.speaker_nn).performClick();
		idle(0);
		assertTrue(service.getMediaState().micMuted);
		assertTrue(service.getMediaState().speakerphoneOn);
		assertEquals(R.drawable.speaker_hover, shadowOf(card(a, 0).findViewById(R.id.speaker_nn).getBackground()).getCreatedFromResId());
		ShadowTelephonyManager phone = shadowOf(a.getSystemService(TelephonyManager.class));
		// The screen holds exactly one telephony registration, listening for signal strength only.
		assertEquals(Collections.singletonMap(phone.getListener(), PhoneStateListener.LISTEN_SIGNAL_STRENGTH),
				ReflectionHelpers.getField(phone, "phoneStateRegistrations"));
		// A reading of 20 produces the label checked below.
		phone.getListener().onSignalStrengthChanged(20);
		idle(0);
		assertEquals("Signal Str : Good0", text(card(a, 0), R.id.signalstrength));

		// Hold toggles: the first click holds the call and swaps the button to the resume image,
		// the second click resumes.
		card(a, 0).findViewById(R.id.hold).performClick();
		idle(0);
		assertTrue(service.getCalls()[0].isLocalHeld());
		assertEquals(R.drawable.resume, shadowOf(card(a, 0).findViewById(R.id.hold).getBackground()).getCreatedFromResId());
		card(a, 0).findViewById(R.id.hold).performClick();
		idle(0);
		assertFalse(service.getCalls()[0].isLocalHeld());
	}

	@Test
	public void dtmfKeysReachTheCall() throws Exception {
		InCallActivity a = answeredCall();
		card(a, 0).findViewById(R.id.dialpadButton2).performClick();
		idle(0);
		AlertDialog pad = InCallActivity.dtmfDialog.dtmfDialog;
		// Keys are found by label in the dialog's view tree; each press is sent on the call, and
		// the stub's record gathers them, so 5 then # gives "5#".
		findButton(pad.getWindow().getDecorView(), "5").performClick();
		findButton(pad.getWindow().getDecorView(), "#").performClick();
		List<pjsua.CallRecord> carried = pjsua.calls_carried();
		assertEquals("5#", carried.get(carried.size() - 1).dtmf);
		findButton(pad.getWindow().getDecorView(), "Close").performClick();
		idle(0);
		assertFalse(pad.isShowing());
		InCallActivity.closeDialpad();
	}

	static Button findButton(View v, String label) {
		// Depth-first and pre-order: the first Button whose text equals the label wins, and null
		// comes back if none matches.
		if (v instanceof Button && ((Button) v).getText().toString().equals(label)) {
			return (Button) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Button b = findButton(((ViewGroup) v).getChildAt(i), label);
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	@Test
	public void transferDialogRefusesEmptyAndOwnNumbersThenTransfers() throws Exception {
		InCallActivity a = answeredCall();
		// The desk button only toasts while no desk number is configured.
		a.inCallControls.buttons[5].performClick();
		assertEquals("Please configure the Desk number", ShadowToast.getTextOfLatestToast());

		card(a, 0).findViewById(R.id.transfer).performClick();
		assertEquals("Transfer To", a.titleView.getText().toString());
		// Blank input is trimmed and refused; 1000, the account's own user, is refused too.
		a.contactEditText.setText("  ");
		a.okButton.performClick();
		assertEquals("Please enter a number", ShadowToast.getTextOfLatestToast());
		a.contactEditText.setText("1000");
		a.okButton.performClick();
		assertEquals("Call not allowed to the same registred user.", ShadowToast.getTextOfLatestToast());
		// "10 02" is accepted, the dialog closes, and the original call records status 202 from
		// the transfer.
		a.contactEditText.setText("10 02");
		a.okButton.performClick();
		idle(0);
		assertFalse(InCallActivity.contactDialog.isShowing());
		assertEquals(202, service.getCalls()[0].getLastStatusCode());
	}

	@Test
	public void callParkCallsTheConfiguredParkCode() throws Exception {
		InCallActivity a = answeredCall();
		List<String> sent = record(a);
		// With no "call_park" code, the button only toasts.
		card(a, 0).findViewById(R.id.call_park_layout).performClick();
		assertEquals("Call Parking number not Configured", ShadowToast.getTextOfLatestToast());
		new PreferenceStore(app).putString("call_park", "*70");
		card(a, 0).findViewById(R.id.call_park_layout).performClick();
		// Parking places a fresh call to the code through makeCallWithOptions.
		assertEquals("[makeCallWithOptions *70 1 null]", sent.toString());
	}

	@Test
	public void attendedTransferCallsTheTargetThenJoinsBothCalls() throws Exception {
		InCallActivity a = answeredCall();
		// Attended transfer first calls the target from the shared number dialog.
		card(a, 0).findViewById(R.id.attended_transfer).performClick();
		assertEquals("Attended Transfer", a.titleView.getText().toString());
		a.contactEditText.setText("1002");
		a.okButton.performClick();
		idle(pjsua.ring_delay + pjsua.answer_delay);
		// Once that second call is answered, its card offers the attended-transfer options.
		assertEquals(View.VISIBLE, card(a, 1).findViewById(R.id.scroll_attended_calloptions).getVisibility());

		// Completing the transfer ends both calls, and the second call carries the 202 status.
		card(a, 1).findViewById(R.id.attendent_transfer).performClick();
		idle(0);
		SipCallSession[] calls = service.getCalls();
		assertTrue(calls[0].isAfterEnded() && calls[1].isAfterEnded());
		assertEquals(202, calls[1].getLastStatusCode());
	}

	@Test
	public void addCallPlacesASecondCallAndHoldsTheFirst() throws Exception {
		InCallActivity a = answeredCall();
		// Add Call dials from the same dialog and holds the first call while the second is placed.
		card(a, 0).findViewById(R.id.add_call_layout).performClick();
		assertEquals("Add Call", a.titleView.getText().toString());
		a.contactEditText.setText("1002");
		a.okButton.performClick();
		idle(pjsua.ring_delay + pjsua.answer_delay);
		SipCallSession[] calls = service.getCalls();
		assertEquals("1002", calls[1].getRemoteNumber());
		assertEquals(SipCallSession.STATE_CONFIRMED, calls[1].getState());
		assertTrue(calls[0].isLocalHeld());
	}

	@Test
	public void contactIconOpensThePickerForTheTransfer() throws Exception {
		InCallActivity a = answeredCall();
		card(a, 0).findViewById(R.id.transfer).performClick();
		// The contact icon hides the dialog and starts the picker. It stores in preferences what
		// the pick is for and which call it belongs to.
		a.contactSelectButton.performClick();
		assertFalse(InCallActivity.contactDialog.isShowing());
		started(com.app.mocfivebeta.ui.contacts.ContactspickerActivity.class.getName());
		PreferenceStore prefs = new PreferenceStore(app);
		assertEquals("transfer", prefs.getString("selectcontact_type", ""));
		assertEquals("" + service.getCalls()[0].getCallId(), prefs.getString("selectcontact_cllid", ""));
		// A cancelled result for request 10 changes nothing; an OK result puts the "contact_id"
		// value into the number field.
		a.onActivityResult(10, Activity.RESULT_CANCELED, null);
		a.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("contact_id", "1002"));
		assertEquals("1002", a.contactEditText.getText().toString());
	}

	@Test
	public void recordStartsAndStops() throws Exception {
		InCallActivity a = answeredCall();
		// The layout starts recording, the record button inside it stops it, and the label
		// follows.
		card(a, 0).findViewById(R.id.record_layout).performClick();
		idle(0);
		assertTrue(service.getCalls()[0].isRecording());
		assertEquals("Stop", text(card(a, 0), R.id.record_text));
		card(a, 0).findViewById(R.id.record).performClick();
		idle(0);
		assertFalse(service.getCalls()[0].isRecording());
		assertEquals("Record", text(card(a, 0), R.id.record_text));
	}

	@Test
	public void lockOverlaySlidesToUnlockOrHangUp() throws Exception {
		InCallActivity a = answeredCall();
		View locker = a.findViewById(R.id.lockerOverlay);
		assertEquals(View.GONE, locker.getVisibility());
		// The lock overlay appears only after LOCK_DELAY of simulated time on an answered call.
		idle(InCallControlsManager.LOCK_DELAY);
		assertEquals(View.VISIBLE, locker.getVisibility());
		// A slide from 90% to 10% of the overlay width hangs up and removes the overlay.
		slide(locker, 0.9f, 0.1f);
		idle(0);
		assertTrue(service.getCalls()[0].isAfterEnded());
		assertEquals(View.GONE, locker.getVisibility());
	}

	static void slide(View v, float from, float to) {
		// Touch down and up at y=10, ten milliseconds apart, with x given as fractions of the
		// width: on a 400 px view, 0.9 and 0.1 give 360 and 40.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, v.getWidth() * from, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, v.getWidth() * to, 10, 0));
	}

	@Test
	public void proximitySwitchesTheSpeakerAndVolumeKeysSetTheCallVolume() throws Exception {
		// Speaker switching on proximity needs "auto_detect_speaker", stored before the call
		// starts.
		new com.app.mocfivebeta.utils.PreferenceStore(app).putBoolean("auto_detect_speaker", true);
		InCallActivity a = answeredCall();
		// Far from the ear turns the speaker on, near turns it off.
		a.onProximityChanged(false);
		idle(0);
		assertTrue(service.getMediaState().speakerphoneOn);
		a.onProximityChanged(true);
		idle(0);
		assertFalse(service.getMediaState().speakerphoneOn);

		List<String> sent = record(a);
		// Volume up is consumed and sent as adjustVolume with direction 1, the raise step, and
		// FLAG_SHOW_UI; the stream argument is not checked.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(sent.get(0).matches("adjustVolume .+ 1 " + AudioManager.FLAG_SHOW_UI));
	}

	/** The next screen started with this action (or class name), skipping the others. */
	Intent started(String what) {
		Intent i;
		// Started intents come off the queue one by one until the action or the component class
		// name matches; skipped ones are lost. If none matches, the queue runs dry and the null
		// intent throws.
		do {
			i = shadowOf(app).getNextStartedActivity();
		} while (!what.equals(i.getAction()) && (i.getComponent() == null || !what.equals(i.getComponent().getClassName())));
		return i;
	}

	<T extends android.app.Activity> T build(Class<T> type, Intent i) {
		// Works like open() for any activity type and intent, so conference and levels screens are
		// torn down too.
		ActivityController<T> c = Robolectric.buildActivity(type, i).setup();
		screens.add(c);
		idle(0);
		return c.get();
	}

	@Test
	public void mergeOpensTheConferenceWhichHoldsSplitsAndEnds() throws Exception {
		InCallActivity a = answeredCall();
		pjsua.incoming_call("sip:2000@sip.example.org");
		idle(0);
		SipCallSession[] calls = service.getCalls();
		// Holding the first call and answering the second with 200 directly on the service puts
		// both up before the merge.
		service.hold(calls[0].getCallId());
		service.answer(calls[1].getCallId(), 200);
		idle(0);
		// Merging from the second card joins both calls into a conference and starts the
		// conference screen.
		card(a, 1).findViewById(R.id.mergecall_layout).performClick();
		idle(0);
		calls = service.getCalls();
		assertTrue(calls[0].isConference() && calls[1].isConference());

		Intent i = started("com.app.mocfivebeta.phone.action.INCALLCONFERENCE");
		InCallConference conf = build(InCallConference.class, i);
		conf.muteButton.performClick();
		idle(0);
		// Mute there mutes the microphone and remembers it in "mute_stat".
		assertTrue(service.getMediaState().micMuted && conf.prefs.getBoolean("mute_stat", false));
		// Hold acts on both calls together, and a second click resumes both.
		conf.holdButton.performClick();
		idle(0);
		assertTrue(service.getCalls()[0].isLocalHeld() && service.getCalls()[1].isLocalHeld());
		conf.holdButton.performClick();
		idle(0);
		assertFalse(service.getCalls()[0].isLocalHeld() || service.getCalls()[1].isLocalHeld());

		// Split asks for confirmation; OK holds the first call again, keeps the second active and
		// closes the conference screen.
		conf.splitButton.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
		idle(0);
		calls = service.getCalls();
		assertTrue(calls[0].isLocalHeld());
		assertFalse(calls[1].isLocalHeld());
		assertTrue(conf.isFinishing());

		// Split brings back the in-call screen; merging again then lets the end bar hang up both
		// calls.
		a = build(InCallActivity.class, started("com.app.mocfivebeta.phone.action.INCALL"));
		card(a, 1).findViewById(R.id.mergecall_layout).performClick();
		idle(0);
		conf = build(InCallConference.class, started("com.app.mocfivebeta.phone.action.INCALLCONFERENCE"));
		conf.endCallBar.performClick();
		idle(0);
		calls = service.getCalls();
		assertTrue(calls[0].isAfterEnded() && calls[1].isAfterEnded());
	}

	/** The call-records API stand-in, and the settings that reach it. */
	CallRecordsApi callApi() throws Exception {
		// The stub serves the call-records API on callapi.example. It is built with the same
		// client id, secret and user login that the settings below hand to the app.
		CallRecordsApi api = new CallRecordsApi("client-1", "s3cret", "apiuser", "apipass").serve("callapi.example");
		PreferenceStore prefs = new PreferenceStore(app);
		prefs.putString("APItarget", "http://callapi.example/api");
		prefs.putString("Token_url", "http://callapi.example/oauth/token");
		prefs.putString("OAuthClientId", "client-1");
		prefs.putString("OAuthSecret", "s3cret");
		prefs.putString("Token_un", "apiuser");
		prefs.putString("Token_pw", "apipass");
		// The stub files events and notes under this user and the account's domain,
		// sip.example.org.
		prefs.putString("API_un", "1000");
		// Default text the notes dialog opens with.
		prefs.putString("call_notes", "call back");
		return api;
	}

	@Test
	public void splitNeedsTwoCalls() throws Exception {
		answeredCall();
		// The conference screen is built directly for a single call.
		InCallConference conf = build(InCallConference.class, new Intent(
				"com.app.mocfivebeta.phone.action.INCALLCONFERENCE").putExtra("call_info", service.getCalls()[0]));
		conf.splitButton.performClick();
		// With fewer than two calls, split shows no confirmation dialog.
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void conferenceWithoutTheServiceKeepsItsCallAndLeavesMuteOff() throws Exception {
		answeredCall();
		SipCallSession call = service.getCalls()[0];
		// Without a service, the conference still takes its call from the "call_info" extra, but
		// mute cannot act and "mute_stat" stays false.
		SipHome.sipService = null;
		InCallConference conf = build(InCallConference.class, new Intent(
				"com.app.mocfivebeta.phone.action.INCALLCONFERENCE").putExtra("call_info", call));
		assertEquals(call.getCallId(), conf.callSession.getCallId());
		conf.muteButton.performClick();
		assertFalse(conf.prefs.getBoolean("mute_stat", false));
	}

	@Test
	public void callNotesAndHoldEventsArePostedToTheCallApi() throws Exception {
		CallRecordsApi api = callApi();
		final List<Thread> requesters = new ArrayList<Thread>();
		// HttpURLConnection consults the default CookieHandler on each request, so this records
		// the thread of every HTTP request the screen makes.
		CookieHandler.setDefault(new CookieManager() {
			public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) throws java.io.IOException {
				requesters.add(Thread.currentThread());
				return super.get(uri, headers);
			}
		});
		InCallActivity a = answeredCall();
		card(a, 0).findViewById(R.id.hold).performClick();
		idle(0);
		// The event is posted in the background; polling runs up to 50 times at 100 ms, about 5 s.
		for (int n = 0; n < 50 && api.events("1000", "sip.example.org").isEmpty(); n++) {
			Thread.sleep(100);
		}
		assertEquals("[hold_orig]", api.events("1000", "sip.example.org").toString());

		// The notes button opens a dialog prefilled with the "call_notes" default.
		a.inCallControls.buttons[0].performClick();
		AlertDialog notes = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText typed = (EditText) shadowOf(notes).getView();
		assertEquals("call back", typed.getText().toString());
		// The padding is trimmed before the notes are posted.
		typed.setText(" call me back ");
		notes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Saved notes are posted when the call ends.
		card(a, 0).findViewById(R.id.endButton).performClick();
		idle(0);
		for (int n = 0; n < 50 && api.notes("1000", "sip.example.org") == null; n++) {
			Thread.sleep(100);
		}
		assertEquals("call me back", api.notes("1000", "sip.example.org"));
		// No request ran on the test's main thread.
		assertFalse(requesters.contains(Thread.currentThread()));
	}

	@Test
	public void levelsScreenRunsWhileACallIsUpAndClosesAfter() throws Exception {
		InCallActivity a = answeredCall();
		// This control starts the levels screen, which gets the service while the call is up.
		a.inCallControls.buttons[3].performClick();
		InCallMediaControl levels = build(InCallMediaControl.class, started(InCallMediaControl.class.getName()));
		assertTrue(levels.sipService != null);
		assertFalse(levels.isFinishing());
		// Ending the call closes the levels screen too.
		card(a, 0).findViewById(R.id.endButton).performClick();
		idle(0);
		assertTrue(levels.isFinishing());
	}
}
