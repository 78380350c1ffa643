/*
 * Runs the SIP stack inside a sticky Android service. On creation it starts the stack and
 * registers account 1. It then turns stack callbacks (registration, incoming calls, call and media
 * state) into changes on the sessions held in calls, broadcasting a copy of each changed session
 * to the screens. Screens act through the binder, whose methods mostly pass a call id on to pjsua
 * and let the callbacks that follow update the state. Registration results go into a static map
 * read through getRegistrationStatus, and each change is announced on a content URI. A call is
 * written to the call log when the stack reports it disconnected, and the audio mode follows
 * whether any call is confirmed.
 */
package com.app.mocfivebeta.service;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.pjsip.pjsua.Callback;
import org.pjsip.pjsua.pjsua;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.SurfaceView;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.api.MediaState;
import com.app.mocfivebeta.api.SipCallSession;
import com.app.mocfivebeta.api.SipProfile;
import com.app.mocfivebeta.api.SipServiceStub;
import com.app.mocfivebeta.db.CallLogDatabase;
import com.app.mocfivebeta.db.DBProvider;
import com.app.mocfivebeta.ui.Splash;
import com.app.mocfivebeta.utils.AppLog;
import com.app.mocfivebeta.utils.PreferenceStore;
import com.app.mocfivebeta.utils.RegistrationStatus;

/**
 * The SIP service behind every screen: registers the saved account, runs the calls through the
 * SIP stack, tells the screens about each change and writes each ended call into the call log.
 */
public class SipService extends Service implements Callback {
    private static final String THIS_FILE = "SipService";
    public static final String ACTION_CALL_CHANGED = "com.app.mocfivebeta.service.CALL_CHANGED";
    public static final String ACTION_MEDIA_CHANGED = "com.app.mocfivebeta.service.MEDIA_CHANGED";
    public static final String ACTION_INCALL = "com.app.mocfivebeta.phone.action.INCALL";
    public static final String ACTION_CALL_ERROR = "com.app.mocfivebeta.APP_CALLERROR";
    public static final String ACTION_RESTART = "com.vox.mosippro.APP_RESTART";
    public static final String EXTRA_CALL_INFO = "call_info";

    /** Registration status by account id, published for RegistrationStatusLoader. */
    private static final Map<Long, RegistrationStatus> registrations = new HashMap<Long, RegistrationStatus>();

    /**
     * Sessions keyed by stack call id, in the order they were created, which is the order getCalls
     * returns. Ended sessions stay here until newSession prunes them.
     */
    private final Map<Integer, SipCallSession> calls = new LinkedHashMap<Integer, SipCallSession>();
    private final MediaState mediaState = new MediaState();
    private SipProfile account;
    /**
     * Account id returned by pjsua.acc_add, or -1 while no account is in the stack. on_reg_state
     * ignores events for any other id, and binder calls pass it straight to pjsua.
     */
    private int stackAccId = -1;
    private boolean stackStarted;
    private AudioManager audioManager;
    private CallController notifications;

    public static RegistrationStatus getRegistrationStatus(long accId) {
        // Locked on the map itself because the static reader and publishStatus share it; a null
        // return means no status has been published for that id.
        synchronized (registrations) {
            return registrations.get(accId);
        }
    }

    /** The stack carries no video, so there is no video to show. */
    public static void showVideo(int callId, SurfaceView view, boolean show) {
    }

    /** Nothing of an account's calls is kept outside the service's sessions; see showVideo. */
    public static void updateCallState(long accountId, SurfaceView view, boolean show) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        notifications = new CallController(this);
        // Stores the current network state before the receiver is registered, so the receiver's
        // first broadcast has a previous value to compare against.
        new PreferenceStore(this).putBoolean("isNetwork", Splash.isNetworkAvailable(this));
        startStack();
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        getContentResolver().registerContentObserver(SipProfile.ACCOUNT_URI, false, accountObserver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart or a repeat start command creates the stack only when it is not already
        // running.
        if (!stackStarted) {
            startStack();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Listeners are removed before the stack goes down so that neither can reload the account
        // or restart on a stack that is being destroyed.
        unregisterReceiver(networkReceiver);
        getContentResolver().unregisterContentObserver(accountObserver);
        stopStack();
        super.onDestroy();
    }

    private void startStack() {
        // The service itself is passed as the stack's Callback, so every on_* method below runs on
        // stack events.
        pjsua.create(this);
        stackStarted = true;
        addAccount();
    }

    /** Ends the calls (each is logged), then drops the stack. */
    private void stopStack() {
        // The loop walks a copy of the ids, so changes to calls during the hangups cannot disturb
        // it.
        for (Integer callId : new ArrayList<Integer>(calls.keySet())) {
            pjsua.call_hangup(callId, 0);
        }
        pjsua.destroy();
        stackStarted = false;
        stackAccId = -1;
        if (account != null) {
            // Clearing the published status makes status readers see the account as unregistered
            // once the stack is gone.
            publishStatus(account.id, null);
        }
    }

    /** Registers the saved account (id 1) with the stack. */
    private void addAccount() {
        account = SipProfile.getProfileFromDbId(this, 1, DBProvider.ACCOUNT_FULL_PROJECTION);
        // An id of -1 means no saved account was found; stackAccId then stays -1, and
        // makeCallWithOptions refuses to dial.
        if (account.id != -1) {
            stackAccId = pjsua.acc_add(account.getDomain(), account.username, account.password);
        }
    }

    private void reloadAccount() {
        // The old registration is deleted and stackAccId reset first, so late events from the old
        // id fail the check in on_reg_state and addAccount starts from a clean state.
        if (stackAccId >= 0) {
            pjsua.acc_del(stackAccId);
            stackAccId = -1;
            publishStatus(account.id, null);
        }
        addAccount();
    }

    private void publishStatus(long accId, RegistrationStatus status) {
        synchronized (registrations) {
            if (status == null) {
                registrations.remove(accId);
            } else {
                registrations.put(accId, status);
            }
        }
        // Notifies the per-account status URI (for example ACCOUNTS_STATUS_URI/1) so that anything
        // observing it queries again.
        getContentResolver().notifyChange(ContentUris.withAppendedId(SipProfile.ACCOUNTS_STATUS_URI, accId), null);
    }

    /** An account saved again (DBProvider notifies ACCOUNT_URI) is registered again. */
    private final ContentObserver accountObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            reloadAccount();
        }
    };

    /** Keeps "isNetwork" (read by the dialpad) current; back online, the home screen restarts the stack. */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PreferenceStore prefs = new PreferenceStore(context);
            // Only a change from offline to online sends ACTION_RESTART; staying online, or going
            // offline, just updates the stored flag.
            boolean wasUp = prefs.getBoolean("isNetwork");
            boolean up = Splash.isNetworkAvailable(context);
            prefs.putBoolean("isNetwork", up);
            if (up && !wasUp) {
                sendBroadcast(new Intent(ACTION_RESTART));
            }
        }
    };

    // ---- Stack events ----

    @Override
    public void on_reg_state(int accId, int code, String reason) {
        // Events for any account id other than the current stack account are dropped, for example
        // one still arriving for an id removed by reloadAccount.
        if (accId != stackAccId) {
            return;
        }
        AppLog.info(THIS_FILE, "Registration " + code + " " + reason);
        RegistrationStatus status = null;
        // Code 0 clears the status. Code 200 gives a usable status with the registered text. Any
        // other code, for example 403, gives an unusable status whose text is the stack's reason.
        if (code != 0) {
            status = new RegistrationStatus();
            status.usable = code == 200;
            status.statusText = code == 200 ? getString(R.string.acct_registered) : reason;
        }
        publishStatus(account.id, status);
    }

    @Override
    public void on_incoming_call(int accId, int callId, String from) {
        SipCallSession call = newSession(callId, from, SipCallSession.STATE_INCOMING);
        call.incoming = true;
        // Under do not disturb the session is added but never broadcast. The 486 reply makes the
        // stack disconnect the call, and on_call_state then logs it as type 5 because hangingUp is
        // set.
        if (new PreferenceStore(this).getBoolean("dnd")) {
            // Do not disturb (More tab): declined as busy without ringing, logged as not answered.
            call.hangingUp = true;
            pjsua.call_answer(callId, 486);
            return;
        }
        callChanged(call);
        startInCall(call);
        // The in-call screen is started before the 180 ringing reply goes out.
        pjsua.call_answer(callId, 180);
    }

    @Override
    public void on_call_state(int callId, int state, int code, String reason) {
        // Calls the service never created a session for are ignored.
        SipCallSession call = calls.get(callId);
        if (call == null) {
            return;
        }
        call.state = state;
        call.lastStatusCode = code;
        call.stateText = reason;
        // connectTime is set only on the first CONFIRMED, so a later re-confirm, for example after
        // a hold, does not restart the duration count.
        if (state == SipCallSession.STATE_CONFIRMED && call.connectTime == 0) {
            call.connectTime = SystemClock.elapsedRealtime();
        }
        if (state == SipCallSession.STATE_DISCONNECTED) {
            call.recording = false;
            call.mediaStatus = SipCallSession.MEDIA_NONE;
            // On disconnect the call leaves any conference and is logged before the broadcast, so
            // the broadcast copy already shows no recording and no media.
            leaveConference(call);
            logCall(call);
        }
        // The audio mode is recomputed on every call state, so MODE_IN_COMMUNICATION lasts while
        // at least one call is confirmed.
        updateAudioMode();
        callChanged(call);
    }

    @Override
    public void on_call_media_state(int callId, int mediaStatus) {
        SipCallSession call = calls.get(callId);
        if (call == null) {
            return;
        }
        call.mediaStatus = mediaStatus;
        // Losing active media, for example on hold, takes the call out of any conference.
        if (mediaStatus != SipCallSession.MEDIA_ACTIVE) {
            leaveConference(call);
        } else {
            // A call resumed beside another active call joins it in a conference.
            ArrayList<SipCallSession> bridged = new ArrayList<SipCallSession>();
            for (SipCallSession c : calls.values()) {
                if (c.state == SipCallSession.STATE_CONFIRMED && c.mediaStatus == SipCallSession.MEDIA_ACTIVE) {
                    bridged.add(c);
                }
            }
            // Two or more confirmed calls with active media are marked as one conference. For
            // example, with A active, B resuming puts both in the list, and each not yet flagged
            // is flagged and broadcast.
            if (bridged.size() > 1) {
                for (SipCallSession c : bridged) {
                    if (!c.conference) {
                        c.conference = true;
                        callChanged(c);
                    }
                }
            }
        }
        callChanged(call);
    }

    // ---- Calls ----

    private SipCallSession newSession(int callId, String uri, int state) {
        // Sessions for which isAfterEnded is true are pruned only here, so a call that just ended
        // stays visible to getCalls until the next call starts.
        for (Iterator<SipCallSession> it = calls.values().iterator(); it.hasNext();) {
            if (it.next().isAfterEnded()) {
                it.remove();
            }
        }
        SipCallSession call = new SipCallSession();
        call.callId = callId;
        call.state = state;
        call.accountId = account.id;
        call.remoteContact = "<" + uri + ">";
        call.remoteNumber = uri.replaceFirst("^sip:", "").replaceFirst("@.*$", "");
        call.callStart = System.currentTimeMillis();
        calls.put(callId, call);
        return call;
    }

    private String toUri(String number) {
        return number.startsWith("sip:") ? number : "sip:" + number + "@" + account.getDomain();
    }

    /** Takes a call out of its conference; a conference of one is over. */
    private void leaveConference(SipCallSession call) {
        if (!call.conference) {
            return;
        }
        call.conference = false;
        SipCallSession last = null;
        int left = 0;
        for (SipCallSession c : calls.values()) {
            if (c.conference) {
                last = c;
                left++;
            }
        }
        // With one member left, that member is unflagged and broadcast too. With none or several
        // left, the others stay as they are.
        if (left == 1) {
            last.conference = false;
            callChanged(last);
        }
    }

    /** Type 1 incoming, 2 outgoing, 3 missed (the caller gave up), 5 not answered (declined here). */
    private void logCall(SipCallSession call) {
        long duration = secondsConnected(call);
        // Outgoing calls are always 2. An incoming call that connected is 1. An unanswered
        // incoming call is 5 if the hangingUp flag was set (by hangup or by do not disturb),
        // otherwise 3, which also raises the missed-call notification.
        int type = !call.incoming ? 2 : call.connectTime != 0 ? 1 : call.hangingUp ? 5 : 3;
        CallLogDatabase db = new CallLogDatabase(this);
        db.openDatabase();
        db.insertCall(call.remoteNumber, call.callStart, duration, type);
        db.closeDatabase();
        if (type == 3) {
            notifications.notifyMissedCall(call);
        }
    }

    private static long secondsConnected(SipCallSession call) {
        // Milliseconds since the first confirm, divided with truncation; connected at 100000 ms
        // and read at 165400 ms gives 65 s. A call that never connected gives 0.
        return call.connectTime == 0 ? 0 : (SystemClock.elapsedRealtime() - call.connectTime) / 1000;
    }

    private void callChanged(SipCallSession call) {
        // Receivers get a copy, so nothing outside the service holds the live session.
        SipCallSession copy = new SipCallSession(call);
        boolean otherActive = false;
        for (SipCallSession c : calls.values()) {
            otherActive |= c != call && c.isActive();
        }
        // The ongoing-call notification stays while another call is still up.
        if (call.isActive() || !otherActive) {
            notifications.setCallInfo(copy);
            notifications.refresh();
        }
        sendBroadcast(new Intent(ACTION_CALL_CHANGED).putExtra(EXTRA_CALL_INFO, copy));
    }

    private void startInCall(SipCallSession call) {
        startActivity(new Intent(ACTION_INCALL).setPackage(getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_CALL_INFO, new SipCallSession(call)));
    }

    private void updateAudioMode() {
        boolean inCall = false;
        for (SipCallSession c : calls.values()) {
            inCall |= c.state == SipCallSession.STATE_CONFIRMED;
        }
        int mode = inCall ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL;
        // mediaState.status holds the last mode set, so the AudioManager is changed and a media
        // broadcast sent only when the mode actually changes.
        if (mode != mediaState.status) {
            audioManager.setMode(mode);
            mediaState.status = mode;
            mediaChanged();
        }
    }

    private void mediaChanged() {
        sendBroadcast(new Intent(ACTION_MEDIA_CHANGED));
    }

    private static char dtmfDigit(int keyCode) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // Digit keys map by offset, for example KEYCODE_7 gives '7'. Star and pound map to '*'
            // and '#'. Any other key gives 0, which sendDtmf drops.
            return (char) ('0' + keyCode - KeyEvent.KEYCODE_0);
        }
        return keyCode == KeyEvent.KEYCODE_STAR ? '*' : keyCode == KeyEvent.KEYCODE_POUND ? '#' : 0;
    }

    private final SipServiceStub binder = new SipServiceStub() {

        @Override
        public void updateRegistration(int accountId, int renew) {
            // The accountId argument is not looked up; the current stack account is always used.
            pjsua.acc_set_registration(stackAccId, renew);
        }

        @Override
        public void reloadAccounts() {
            reloadAccount();
        }

        @Override
        public void restartSipStack() {
            // Stopping first hangs up and logs the calls and clears the published status; starting
            // again re-reads account 1.
            stopStack();
            startStack();
        }

        /** The settings the service holds are the account's: read them again. */
        @Override
        public void reloadSettings() {
            reloadAccount();
        }

        @Override
        public void resetRegistration() {
            pjsua.acc_set_registration(stackAccId, 0);
        }

        @Override
        public void refreshRegistration() {
            pjsua.acc_set_registration(stackAccId, 1);
        }

        /** State 0: the app quits; calls end, the account unregisters and the service stops. */
        @Override
        public void updateAppState(int accountId, int state) {
            // Any state other than 0 is ignored.
            if (state == 0) {
                stopStack();
                stopSelf();
            }
        }

        @Override
        public void makeCallWithOptions(String number, int accountId, Bundle options) {
            String uri = toUri(number);
            // With no stack account the stack is not asked at all; a negative id from the stack
            // takes the same error path and broadcast.
            int callId = stackAccId < 0 ? -1 : pjsua.call_make_call(stackAccId, uri);
            if (callId < 0) {
                AppLog.error(THIS_FILE, "Can't call " + number + ": the account is not registered");
                sendBroadcast(new Intent(ACTION_CALL_ERROR).putExtra("message", getString(R.string.call_error_not_registered)));
                return;
            }
            // The session is created only after the stack has returned a call id, so it is keyed
            // by that id.
            SipCallSession call = newSession(callId, uri, SipCallSession.STATE_CALLING);
            callChanged(call);
            startInCall(call);
        }

        @Override
        public void answer(int callId, int code) {
            pjsua.call_answer(callId, code);
        }

        @Override
        public void hangup(int callId, int code) {
            SipCallSession call = calls.get(callId);
            if (call != null) {
                // The flag is set before the hangup so that the disconnect logged in on_call_state
                // counts an unanswered incoming call as type 5, not missed.
                call.hangingUp = true;
            }
            pjsua.call_hangup(callId, code);
        }

        @Override
        public void hold(int callId) {
            pjsua.call_set_hold(callId);
        }

        @Override
        public void reinvite(int callId, boolean unhold) {
            pjsua.call_reinvite(callId, unhold ? 1 : 0);
        }

        @Override
        public void xfer(int callId, String uri) {
            pjsua.call_xfer(callId, toUri(uri));
        }

        @Override
        public void xferReplace(int callId, int otherCallId, int options) {
            pjsua.call_xfer_replaces(callId, otherCallId);
        }

        @Override
        public void sendDtmf(int callId, int keyCode) {
            char digit = dtmfDigit(keyCode);
            if (digit != 0) {
                pjsua.call_dial_dtmf(callId, String.valueOf(digit));
            }
        }

        @Override
        public void splitCall(int callId) {
            SipCallSession call = calls.get(callId);
            // Only a call in a conference is split; leaveConference also ends the conference of
            // any single member left.
            if (call != null && call.conference) {
                leaveConference(call);
                callChanged(call);
            }
        }

        @Override
        public void splitAllCalls(int callId) {
            // The callId argument is not read; the flag is cleared on every session in a
            // conference.
            for (SipCallSession c : calls.values()) {
                if (c.conference) {
                    c.conference = false;
                    callChanged(c);
                }
            }
        }

        /** Records to "<dd-MM-yyyy HH:mm:ss>_<number>.wav" in the records folder that the recordings list shows and empties. */
        @Override
        public void startRecording(int callId, int way) {
            SipCallSession call = calls.get(callId);
            if (call == null) {
                return;
            }
            File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/MoSIPC5 Beta/records/");
            // The folder is created if missing. The file name joins the current time, formatted as
            // in the comment above, with the remote number.
            dir.mkdirs();
            String name = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date()) + "_" + call.remoteNumber + ".wav";
            // recording is set and broadcast only when the stack reports PJ_SUCCESS; otherwise the
            // session is left unchanged.
            if (pjsua.call_record_start(callId, new File(dir, name)) == pjsua.PJ_SUCCESS) {
                call.recording = true;
                callChanged(call);
            }
        }

        @Override
        public void stopRecording(int callId) {
            SipCallSession call = calls.get(callId);
            // The session is updated only if it exists and the stack stopped the recording
            // successfully.
            if (call != null && pjsua.call_record_stop(callId) == pjsua.PJ_SUCCESS) {
                call.recording = false;
                callChanged(call);
            }
        }

        /** The only option is video ("opt_call_video"), which the stack does not carry. */
        @Override
        public void updateCallOptions(int callId, Bundle options) {
        }

        /** No call is ZRTP secured (the stack has no SAS to confirm). */
        @Override
        public void confirmZrtp(int callId) {
        }

        @Override
        public SipCallSession[] getCalls() {
            // Copies are returned in the map's insertion order, ended sessions that have not yet
            // been pruned included.
            SipCallSession[] copies = new SipCallSession[calls.size()];
            int i = 0;
            for (SipCallSession c : calls.values()) {
                copies[i++] = new SipCallSession(c);
            }
            return copies;
        }

        @Override
        public String getCallInfos(int callId) {
            SipCallSession call = calls.get(callId);
            if (call == null) {
                // An unknown call id gives an empty string. Otherwise three lines: the contact,
                // then the last status code and text, then direction and connected seconds, for
                // example "Incoming, 65 s".
                return "";
            }
            return call.remoteContact + "\n" + call.lastStatusCode + " " + call.stateText + "\n"
                    + (call.incoming ? "Incoming" : "Outgoing") + ", " + secondsConnected(call) + " s";
        }

        @Override
        public void setMicrophoneMute(boolean on) {
            audioManager.setMicrophoneMute(on);
            mediaState.micMuted = on;
            mediaChanged();
        }

        @Override
        public void setSpeakerphoneOn(boolean on) {
            audioManager.setSpeakerphoneOn(on);
            mediaState.speakerphoneOn = on;
            mediaChanged();
        }

        @Override
        public void setBluetoothOn(boolean on) {
            // Bluetooth SCO audio is started or stopped before routing is switched, and the flag
            // is recorded for getMediaState.
            if (on) {
                audioManager.startBluetoothSco();
            } else {
                audioManager.stopBluetoothSco();
            }
            audioManager.setBluetoothScoOn(on);
            mediaState.bluetoothOn = on;
            mediaChanged();
        }

        @Override
        public void adjustVolume(SipCallSession call, int direction, int flags) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, direction, flags);
        }

        @Override
        public MediaState getMediaState() {
            // Callers get a field-by-field copy, so they cannot change the service's media state.
            MediaState copy = new MediaState();
            copy.speakerphoneOn = mediaState.speakerphoneOn;
            copy.bluetoothOn = mediaState.bluetoothOn;
            copy.micMuted = mediaState.micMuted;
            copy.status = mediaState.status;
            return copy;
        }

        @Override
        public long getProgress(int callId) {
            // Returns the stack's signal level for the call id, not a time-based progress.
            return pjsua.conf_get_signal_level(callId);
        }
    };
}
