/*
 * Exercises the dialpad tab of the home screen under Robolectric. Each test opens SipHome, reaches
 * the Dialerpage hosted as "tab2" and clicks its keys. It then checks the number field, toasts,
 * dialogs, started intents or the calls logged by a SipServiceRecorder. setUp stores a SIP account
 * and marks the network up before the screen opens, and open() points the static
 * SipHome.sipService at the recorder and saves a registered state. Dialerpage keeps its number
 * field, balance view and registration view in static fields, so tests read them directly, and
 * tearDown clears the shared flags.
 */
package com.app.mocfivebeta.ui.dialpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.api.SipCallSession;
import com.app.mocfivebeta.api.SipServiceStub;
import com.app.mocfivebeta.service.SipService;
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
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.BalanceServer;
import stubs.RealTabs;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Manager.class})
public class DialpadDialerpageTest {
    // Records the service calls the dialer makes; JUnit builds a new test instance per test, so
    // the log starts empty each time.
    private final SipServiceRecorder sip = new SipServiceRecorder();
    // Backed by the test application; keys written before open() are in place while the dialer
    // starts.
    private final PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
    private Dialerpage dialer;

    @Before
    public void setUp() {
        // Account 1001 stored here is the number the refusal test treats as the caller's own, and
        // the user the feedback subject names.
        SipServiceRecorder.addProfile(RuntimeEnvironment.getApplication());
        // The registration test sets this false later to reach the no-connection message.
        prefs.putBoolean("isNetwork", true);
        // Set before the activity is built so the dialer already finds a service while it starts.
        SipHome.sipService = sip.service;
    }

    @After
    public void tearDown() {
        // Static state outlives a test; clearing the service and the call flag keeps either from
        // leaking into the next test.
        SipHome.sipService = null;
        Dialerpage.callInProgress = false;
    }

    /** Opens the home screen, whose default tab is the dialpad. */
    private ActivityController<SipHome> open() {
        // setup() drives the activity through create, start and resume, so the tabs exist when the
        // dialer is looked up.
        ActivityController<SipHome> controller = Robolectric.buildActivity(SipHome.class).setup();
        // The dialpad runs as an embedded activity, found through the local activity manager by
        // its tab tag.
        dialer = (Dialerpage) controller.get().getLocalActivityManager().getActivity("tab2");
        // Reassigned after setup so the dialer talks to the recorder, whatever start-up left in
        // the static field.
        SipHome.sipService = sip.service;
        // What the registration-state view saves once the service reports the account registered.
        prefs.putString("reg_status", "Registered");
        return controller;
    }

    private void press(int... keys) {
        // Keys are clicked in the given order, so pressing the 1 key then the 0 key types "10".
        for (int key : keys) {
            dialer.findViewById(key).performClick();
        }
    }

    private String number() {
        return Dialerpage.numberField.getText().toString();
    }

    @Test
    public void keysTypeDeleteRemovesOneAndLongPressClears() {
        open();
        press(R.id.screen_tab_dialer_button_1, R.id.screen_tab_dialer_button_0, R.id.screen_tab_dialer_button_star,
                R.id.screen_tab_dialer_button_sharp, R.id.screen_tab_dialer_button_9);
        assertEquals("10*#9", number());
        // A single click on delete drops only the last character.
        press(R.id.screen_tab_dialer_button_del);
        assertEquals("10*#", number());
        // A long press on the same key empties the whole field.
        dialer.findViewById(R.id.screen_tab_dialer_button_del).performLongClick();
        assertEquals("", number());
    }

    @Test
    public void callKeyCallsThroughTheServiceWhichOpensTheInCallScreen() {
        // Registers user 1001 on the native stub with the same credentials as the stored profile,
        // so the real service can register.
        pjsua.registrar_add("sip.example.test", "1001", "sip-1001");
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), SipService.class);
        // A real SipService, created but not yet bound; the test binds it by hand below.
        ServiceController<SipService> service = Robolectric.buildService(SipService.class, bind).create();
        try {
            // Advancing the main looper two seconds gives the service time to load the account and
            // register before the screen opens.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            open();
            // The binder from onBind is wrapped with the AIDL stub, so this test's dialer drives
            // the real service instead of the recorder.
            SipHome.sipService = SipServiceStub.asInterface(service.get().onBind(bind));
            assertEquals("Ready to Call", Dialerpage.registrationState.statusText.getText().toString());
            // Trace: "+1 555,0100" loses the plus, the space and the comma on its way to the
            // service, so the remote contact holds "15550100".
            Dialerpage.numberField.setText("+1 555,0100");
            press(R.id.screen_tab_dialer_button_audio);
            assertEquals("", number());
            // The service, not the dialer, starts the in-call screen and passes the SipCallSession
            // as "call_info".
            Intent inCall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("com.app.mocfivebeta.phone.action.INCALL", inCall.getAction());
            assertTrue(((SipCallSession) inCall.getParcelableExtra("call_info")).getRemoteContact().contains("15550100"));
        } finally {
            // Destroyed in finally so a failed assertion still shuts the service down.
            service.destroy();
        }
    }

    @Test
    public void callKeyRefusals() {
        // Refusals are checked in this order: an empty field, a number of only star and sharp, the
        // account's own user, no service, then an unregistered account.
        open();
        press(R.id.screen_tab_dialer_button_audio);
        assertEquals("Please Enter Number", ShadowToast.getTextOfLatestToast());

        Dialerpage.numberField.setText("*#");
        press(R.id.screen_tab_dialer_button_audio);
        assertEquals("Please enter valid number", ShadowToast.getTextOfLatestToast());

        // 1001 is the user of the account stored in setUp, so calling it is refused.
        Dialerpage.numberField.setText("1001");
        press(R.id.screen_tab_dialer_button_audio);
        assertEquals("Call not allowed to the same registred user.", ShadowToast.getTextOfLatestToast());

        // Each refusal frees the call key again: the service unbound, then not registered.
        SipHome.sipService = null;
        Dialerpage.numberField.setText("1002");
        press(R.id.screen_tab_dialer_button_audio);
        assertFalse(Dialerpage.callInProgress);
        prefs.putString("reg_status", "Unregistered");
        press(R.id.screen_tab_dialer_button_audio);
        assertEquals("Please Register", ShadowToast.getTextOfLatestToast());
        // None of the refusals reached the recorder, so no call was placed.
        assertTrue(sip.calls.isEmpty());
    }

    @Test
    public void voicemailDialsTheConfiguredNumberElseAlerts() {
        open();
        // With no "voicemail_num" stored, the key shows an alert instead of dialing.
        press(R.id.btn_dialpad_voicemail);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Please configure your voicemail number in More Page",
                ((TextView) alert.findViewById(R.id.tv_alert_title)).getText().toString());
        // OK only dismisses the alert.
        alert.findViewById(R.id.btn_alert_ok).performClick();
        assertFalse(alert.isShowing());

        prefs.putString("voicemail_num", "8000");
        press(R.id.btn_dialpad_voicemail);
        // The configured number goes straight to the service through makeCallWithOptions.
        assertEquals("[makeCallWithOptions[8000, 1, null]]", sip.calls.toString());
    }

    @Test
    public void addContactOpensInsertContactWithTheNumber() {
        open();
        press(R.id.screen_tab_dialer_button_5, R.id.screen_tab_dialer_button_6);
        press(R.id.screen_tab_dialer_button_contactadd);
        // The typed digits travel as the PHONE extra of the contacts insert screen.
        Intent insert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
        assertEquals("56", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void balanceIsFetchedForTheAccountAndShown() throws Exception {
        // A local HTTP stub answers balance requests for the added account; its URL is stored
        // under "balance" before open(), so the dialer fetches from it while starting.
        BalanceServer.start();
        BalanceServer.addAccount("1001", "sip-1001", "Balance: $4.20");
        prefs.putString("balance", BalanceServer.URL);
        open();
        TextView balance = dialer.findViewById(R.id.balance);
        // The reply arrives asynchronously, so the loop sleeps in real time and idles the main
        // looper to apply it. It gives up after 100 rounds of 20 ms, about 2 s, and the assert
        // then reports the empty text.
        for (int i = 0; i < 100 && balance.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Balance: $4.20", balance.getText().toString());
    }

    @Test
    public void feedbackMailsTheFeedbackAddress() {
        prefs.putString("email", "feedback@example.test");
        open();
        press(R.id.btn_dialpad_feedback);
        // The started intent wraps the mail intent in EXTRA_INTENT, as a chooser does.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getScheme());
        assertEquals("feedback@example.test", mail.getData().getSchemeSpecificPart());
        // The subject ends with the user of the stored account.
        assertEquals("Android MoSIP C5 Beta FeedBack from User ID: 1001", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void registrationStateShowsAboveTheKeysAndRefreshReRegisters() {
        open();
        // No account is registered yet.
        assertEquals("GSM", Dialerpage.registrationState.statusText.getText().toString());
        // The network is turned off and the balance filled in, so the resume below has something
        // to clear.
        prefs.putBoolean("isNetwork", false);
        Dialerpage.balanceView.setText("Balance: $1.00");
        // onResume is called by hand on the same activity, so the dialer re-reads the network flag
        // while its views stay in place.
        new Instrumentation().callActivityOnResume(dialer);
        assertEquals("Please check your internet connection", Dialerpage.registrationState.statusText.getText().toString());
        assertEquals("", Dialerpage.balanceView.getText().toString());
        press(R.id.dialer_refresh_btn);
        // Refresh resets the registration and then refreshes it, in that order.
        assertEquals("[resetRegistration[], refreshRegistration[]]", sip.calls.toString());
    }
}
