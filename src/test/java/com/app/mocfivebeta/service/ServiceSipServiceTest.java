/*
 * Drives SipService through its ISipService interface against the stubbed pjsua: refused calls,
 * missed, declined and do-not-disturb incoming calls, the ongoing-call notification, quitting, and
 * network loss. The account field builds a fresh RegisteredAccount for each test, so every test
 * starts with account 1 registered and the service running, and tearDown destroys that service.
 * Results are read from the call log database, Robolectric's records of started activities and
 * sent broadcasts, and shared preferences.
 */
package com.app.mocfivebeta.service;

import static com.app.mocfivebeta.service.RegisteredAccount.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua.pjsua;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.app.mocfivebeta.api.ISipService;
import com.app.mocfivebeta.api.SipCallSession;
import com.app.mocfivebeta.db.CallLogDatabase;
import com.app.mocfivebeta.utils.PreferenceStore;
import com.app.mocfivebeta.utils.RegistrationStatusLoader;

@RunWith(RobolectricTestRunner.class)
public class ServiceSipServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test method, so these field initialisers run again for
     * every test.
     */
    private final RegisteredAccount account = new RegisteredAccount();
    private final ISipService service = account.service;

    /**
     * Opens the call log, reads it and closes it again on each call, so the rows include the
     * service's latest writes; each row is a list of column strings.
     */
    private ArrayList<ArrayList<String>> callLog() {
        CallLogDatabase db = new CallLogDatabase(app);
        db.openDatabase();
        ArrayList<ArrayList<String>> rows = db.getAllCalls();
        db.closeDatabase();
        return rows;
    }

    /**
     * Takes the next started activity, asserts that it is the in-call screen, and returns the
     * session it carries in "call_info".
     */
    private SipCallSession openedInCall() {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals("com.app.mocfivebeta.phone.action.INCALL", i.getAction());
        return i.getParcelableExtra("call_info");
    }

    @After
    public void tearDown() {
        account.controller.destroy();
    }

    @Test
    public void unregisteredAccountCannotCall() throws Exception {
        // After the registration reset, the call must create no session and the service must
        // broadcast APP_CALLERROR instead.
        service.resetRegistration();
        idle(0);
        service.makeCallWithOptions("1001", 1, null);
        assertEquals(0, service.getCalls().length);
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.app.mocfivebeta.APP_CALLERROR".equals(i.getAction())));
    }

    @Test
    public void unansweredIncomingIsMissedAndDeclinedOrDoNotDisturbIsNotAnswered() throws Exception {
        pjsua.incoming_call("sip:2002@sip.example.org");
        idle(0);
        SipCallSession call = openedInCall();
        assertTrue(call.isIncoming());
        // Moves the clock past the stub's ring timeout with no answer, so the first call ends
        // unanswered.
        idle(pjsua.incoming_timeout);

        pjsua.incoming_call("sip:2003@sip.example.org");
        idle(0);
        service.hangup(openedInCall().getCallId(), 0);

        // With "dnd" set to true, the third incoming call must start no in-call screen.
        new PreferenceStore(app).putBoolean("dnd", true);
        pjsua.incoming_call("sip:2004@sip.example.org");
        idle(0);
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        ArrayList<ArrayList<String>> rows = callLog();
        assertEquals(3, rows.size());
        assertEquals("2004", rows.get(0).get(1));
        assertEquals("5", rows.get(0).get(4));
        assertEquals("2003", rows.get(1).get(1));
        assertEquals("5", rows.get(1).get(4));
        assertEquals("2002", rows.get(2).get(1));
        assertEquals("3", rows.get(2).get(4));
        assertEquals("0", rows.get(2).get(3));
    }

    @Test
    public void ongoingCallNotificationStaysWhenASecondCallIsDeclined() throws Exception {
        int first = pjsua.incoming_call("sip:2002@sip.example.org");
        idle(0);
        // The first call is answered with 200, so notification 1 shows an ongoing call, and
        // declining the second call must leave it in place.
        service.answer(first, 200);
        int second = pjsua.incoming_call("sip:2003@sip.example.org");
        idle(0);
        service.hangup(second, 0);
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
    }

    @Test
    public void quittingTheAppStopsTheService() throws Exception {
        service.makeCallWithOptions("1001", 1, null);
        // updateAppState(1, 0) is the quit path here. The service must stop itself, keep the one
        // outgoing call's log row, and leave account 1 with no status text.
        service.updateAppState(1, 0);
        assertTrue(shadowOf(account.controller.get()).isStoppedBySelf());
        assertEquals(1, callLog().size());
        assertEquals(null, RegistrationStatusLoader.load(app, 1).statusText);
    }

    @Test
    public void lostNetworkIsNotedAndItsReturnAsksForARestart() throws Exception {
        PreferenceStore prefs = new PreferenceStore(app);
        // "isNetwork" is already true after setup. Losing the network clears it, and getting it
        // back sets it again and sends exactly one restart broadcast.
        assertTrue(prefs.getBoolean("isNetwork"));
        network(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        assertFalse(prefs.getBoolean("isNetwork"));
        network(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
        assertTrue(prefs.getBoolean("isNetwork"));
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.vox.mosippro.APP_RESTART".equals(i.getAction())).count());
    }

    /**
     * Replaces the mobile network info that the connectivity manager reports. It then sends
     * CONNECTIVITY_ACTION as the system would and runs the main looper, so the service's receiver
     * handles the change before the next assertion.
     */
    private void network(NetworkInfo.DetailedState detail, NetworkInfo.State state) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_MOBILE, 0, true, state));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
    }
}
