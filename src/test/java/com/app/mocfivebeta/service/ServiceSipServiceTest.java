package com.app.mocfivebeta.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua.pjsua;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.api.ISipService;
import com.app.mocfivebeta.api.SipCallSession;
import com.app.mocfivebeta.api.SipProfile;
import com.app.mocfivebeta.api.SipServiceStub;
import com.app.mocfivebeta.db.CallLogDatabase;
import com.app.mocfivebeta.utils.PreferenceStore;
import com.app.mocfivebeta.utils.RegistrationStatus;
import com.app.mocfivebeta.utils.RegistrationStatusLoader;

@RunWith(RobolectricTestRunner.class)
public class ServiceSipServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<SipService> controller;

    /** Saves account 1, starts the service and binds it as the screens do. */
    private ISipService bind(String password) {
        SipProfile p = new SipProfile();
        p.username = "1000";
        p.password = password;
        p.regUri = "sip:sip.example.org";
        app.getContentResolver().insert(SipProfile.ACCOUNT_URI, p.getDbContentValues());
        Intent intent = new Intent(app, SipService.class);
        controller = Robolectric.buildService(SipService.class, intent).create().startCommand(0, 1);
        ISipService service = SipServiceStub.asInterface(controller.get().onBind(intent));
        idle(0);
        return service;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private ArrayList<ArrayList<String>> callLog() {
        CallLogDatabase db = new CallLogDatabase(app);
        db.openDatabase();
        ArrayList<ArrayList<String>> rows = db.getAllCalls();
        db.closeDatabase();
        return rows;
    }

    private SipCallSession openedInCall() {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals("com.app.mocfivebeta.phone.action.INCALL", i.getAction());
        return i.getParcelableExtra("call_info");
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void savedAccountRegisters() {
        bind("secret");
        RegistrationStatus status = RegistrationStatusLoader.load(app, 1);
        assertEquals(app.getString(R.string.acct_registered), status.statusText);
        assertTrue(status.usable);
    }

    @Test
    public void accountWithoutPasswordIsRefusedAndCannotCall() throws Exception {
        ISipService service = bind("");
        RegistrationStatus status = RegistrationStatusLoader.load(app, 1);
        assertEquals("Unauthorized", status.statusText);
        assertFalse(status.usable);

        service.makeCallWithOptions("1001", 1, null);
        assertEquals(0, service.getCalls().length);
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.app.mocfivebeta.APP_CALLERROR".equals(i.getAction())));
    }

    @Test
    public void makeCallOpensInCallAndTheFarEndAnswers() throws Exception {
        ISipService service = bind("secret");
        service.makeCallWithOptions("1001", 1, null);
        SipCallSession call = openedInCall();
        assertEquals(SipCallSession.STATE_CALLING, call.getState());
        assertEquals("1001", call.getRemoteNumber());

        idle(pjsua.ring_delay);
        assertEquals(180, service.getCalls()[0].getLastStatusCode());
        idle(pjsua.answer_delay);
        assertEquals(SipCallSession.STATE_CONFIRMED, service.getCalls()[0].getState());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.app.mocfivebeta.service.CALL_CHANGED".equals(i.getAction())));
    }

    @Test
    public void hangupLeavesOneOutgoingRowWithItsDuration() throws Exception {
        ISipService service = bind("secret");
        service.makeCallWithOptions("1001", 1, null);
        idle(pjsua.ring_delay + pjsua.answer_delay + 7000);
        service.hangup(openedInCall().getCallId(), 0);

        assertTrue(service.getCalls()[0].isAfterEnded());
        ArrayList<ArrayList<String>> rows = callLog();
        assertEquals(1, rows.size());
        assertEquals("1001", rows.get(0).get(1));
        assertEquals("7", rows.get(0).get(3));
        assertEquals("2", rows.get(0).get(4));
    }

    @Test
    public void unansweredIncomingIsMissedAndDeclinedOrDoNotDisturbIsNotAnswered() throws Exception {
        ISipService service = bind("secret");
        pjsua.incoming_call("sip:2002@sip.example.org");
        idle(0);
        SipCallSession call = openedInCall();
        assertTrue(call.isIncoming());
        idle(pjsua.incoming_timeout);

        pjsua.incoming_call("sip:2003@sip.example.org");
        idle(0);
        service.hangup(openedInCall().getCallId(), 0);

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
        ISipService service = bind("secret");
        int first = pjsua.incoming_call("sip:2002@sip.example.org");
        idle(0);
        service.answer(first, 200);
        int second = pjsua.incoming_call("sip:2003@sip.example.org");
        idle(0);
        service.hangup(second, 0);
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
    }

    @Test
    public void recordingGoesToTheRecordingsFolderNamedAsTheListExpects() throws Exception {
        ISipService service = bind("secret");
        pjsua.incoming_call("sip:2002@sip.example.org");
        idle(0);
        int callId = openedInCall().getCallId();
        service.answer(callId, 200);
        service.startRecording(callId, 3);
        assertTrue(service.getCalls()[0].isRecording());
        idle(2000);
        service.stopRecording(callId);

        File[] files = new File(Environment.getExternalStorageDirectory().getPath() + "/MoSIPC5 Beta/").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d_2002\\.wav"));
    }

    @Test
    public void quittingTheAppStopsTheService() throws Exception {
        ISipService service = bind("secret");
        service.makeCallWithOptions("1001", 1, null);
        service.updateAppState(1, 0);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertEquals(1, callLog().size());
        assertEquals(null, RegistrationStatusLoader.load(app, 1).statusText);
    }

    @Test
    public void bluetoothSwitchesItsFlagInTheMediaState() throws Exception {
        ISipService service = bind("secret");
        service.setBluetoothOn(true);
        assertTrue(service.getMediaState().bluetoothOn);
        service.setBluetoothOn(false);
        assertFalse(service.getMediaState().bluetoothOn);
    }

    @Test
    public void lostNetworkIsNotedAndItsReturnAsksForARestart() throws Exception {
        bind("secret");
        PreferenceStore prefs = new PreferenceStore(app);
        assertTrue(prefs.getBoolean("isNetwork"));
        network(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        assertFalse(prefs.getBoolean("isNetwork"));
        network(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
        assertTrue(prefs.getBoolean("isNetwork"));
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.vox.mosippro.APP_RESTART".equals(i.getAction())).count());
    }

    private void network(NetworkInfo.DetailedState detail, NetworkInfo.State state) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_MOBILE, 0, true, state));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
    }
}
