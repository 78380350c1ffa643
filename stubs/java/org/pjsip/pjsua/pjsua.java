package org.pjsip.pjsua;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for pjsip's Java binding (org.pjsip.pjsua.pjsua, not to be had): the calls the app
 * makes, with their state kept in this JVM. Returns 0 (PJ_SUCCESS) where pjsua returns a status.
 */
public class pjsua {
    public static final int PJ_SUCCESS = 0;

    // Codec settings, by codec name
    static final Map<String, Short> codecPriorities = new HashMap<String, Short>();
    static final Map<String, Integer> codecFramesPerPacket = new HashMap<String, Integer>();

    public static pj_str_t pj_str_copy(String str) {
        return new pj_str_t(str);
    }

    public static synchronized int codec_set_priority(pj_str_t codecId, short priority) {
        codecPriorities.put(codecId.getPtr(), priority);
        return PJ_SUCCESS;
    }

    public static synchronized int codec_set_frames_per_packet(pj_str_t codecId, int framesPerPacket) {
        codecFramesPerPacket.put(codecId.getPtr(), framesPerPacket);
        return PJ_SUCCESS;
    }

    // ---- SIP stack and network stand-in (service helper). The far end: a registrar that accepts
    // the accounts a run or test gave it with registrar_add(); a callee that rings, then answers; a
    // caller that can be made to call in with incoming_call(); audio that is silence. The network
    // keeps a record of each call it carried (calls_carried()). ----

    /** Far-end timing in ms: ringing after the INVITE, answer after ringing, an unanswered caller gives up. */
    public static long ring_delay = 1000;
    public static long answer_delay = 3000;
    public static long incoming_timeout = 30000;

    private static final int CALLING = 1, INCOMING = 2, EARLY = 3, CONNECTING = 4, CONFIRMED = 5, DISCONNECTED = 6;
    private static final int MEDIA_ACTIVE = 1, MEDIA_LOCAL_HOLD = 2;

    private static final class Account {
        String domain, user, password;
        int code;
    }

    private static final class Call {
        int acc, state;
        boolean incoming;
        File recFile;
        long recStart, connected;
        CallRecord record;
    }

    /** A call the network carried for an account (user, domain without port), as a run or test reads it. */
    public static final class CallRecord {
        public String user, domain, number, termCallId, origCallId;
        /** Start in ms since the epoch; seconds connected, once the call has ended. */
        public long start, duration;
        /** The DTMF digits the far end received on the call. */
        public String dtmf = "";
    }

    private static Callback callback;
    private static Handler handler;
    private static final List<Account> accounts = new ArrayList<Account>();
    private static final Map<Integer, Call> calls = new HashMap<Integer, Call>();
    private static int nextCallId;
    /** The registrar's accounts: "user@domain" to password. */
    private static final Map<String, String> registrar = new HashMap<String, String>();
    private static final List<CallRecord> carried = new ArrayList<CallRecord>();

    /** Entry for runs and tests: the registrar takes this account. */
    public static synchronized void registrar_add(String domain, String user, String password) {
        registrar.put(user + "@" + host(domain), password);
    }

    /** Entry for runs and tests: the records of the calls carried so far, oldest first. */
    public static synchronized List<CallRecord> calls_carried() {
        return new ArrayList<CallRecord>(carried);
    }

    public static synchronized int create(Callback cb) {
        destroy();
        callback = cb;
        handler = new Handler(Looper.getMainLooper());
        return PJ_SUCCESS;
    }

    /** Drops every account and call without events. */
    public static synchronized int destroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        for (Call c : calls.values()) {
            stopRecording(c);
        }
        accounts.clear();
        calls.clear();
        callback = null;
        return PJ_SUCCESS;
    }

    /** Adds an account and sends its REGISTER; returns its id. */
    public static synchronized int acc_add(String domain, String user, String password) {
        Account a = new Account();
        a.domain = domain;
        a.user = user;
        a.password = password;
        accounts.add(a);
        acc_set_registration(accounts.size() - 1, 1);
        return accounts.size() - 1;
    }

    public static synchronized int acc_del(int accId) {
        if (accId < 0 || accId >= accounts.size()) {
            return -1;
        }
        accounts.set(accId, null);
        return PJ_SUCCESS;
    }

    /** renew 1 registers (again), 0 unregisters; the registrar answers on the main looper. */
    public static synchronized int acc_set_registration(final int accId, final int renew) {
        final Account a = accId < 0 || accId >= accounts.size() ? null : accounts.get(accId);
        if (a == null || callback == null) {
            return -1;
        }
        final Callback cb = callback;
        handler.post(new Runnable() {
            public void run() {
                synchronized (pjsua.class) {
                    if (renew == 0) {
                        a.code = 0;
                    } else if (isEmpty(a.domain)) {
                        a.code = 408;
                    } else {
                        String password = registrar.get(a.user + "@" + host(a.domain));
                        a.code = password == null ? 404 : password.equals(a.password) ? 200 : 401;
                    }
                }
                cb.on_reg_state(accId, a.code, a.code == 0 ? "Unregistered" : reason(a.code));
            }
        });
        return PJ_SUCCESS;
    }

    /** Calls uri from a registered account; returns the call id, or -1. It rings, then the far end answers. */
    public static synchronized int call_make_call(int accId, String uri) {
        Account a = accId < 0 || accId >= accounts.size() ? null : accounts.get(accId);
        if (a == null || a.code != 200) {
            return -1;
        }
        final int id = newCall(accId, CALLING, uri);
        handler.postDelayed(new Runnable() {
            public void run() {
                if (setState(id, CALLING, EARLY, 180)) {
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            answered(id, EARLY, 200);
                        }
                    }, answer_delay);
                }
            }
        }, ring_delay);
        return id;
    }

    /** Entry for runs and tests: the far end calls the first registered account. Returns the call id, or -1. */
    public static synchronized int incoming_call(final String from) {
        int accId = -1;
        for (int i = 0; i < accounts.size() && accId < 0; i++) {
            if (accounts.get(i) != null && accounts.get(i).code == 200) {
                accId = i;
            }
        }
        if (accId < 0) {
            return -1;
        }
        final int id = newCall(accId, INCOMING, from);
        final int acc = accId;
        final Callback cb = callback;
        handler.post(new Runnable() {
            public void run() {
                cb.on_incoming_call(acc, id, from);
            }
        });
        handler.postDelayed(new Runnable() {
            public void run() {
                synchronized (pjsua.class) {
                    Call c = calls.get(id);
                    if (c != null && c.state < CONNECTING) {
                        end(id, 487);
                    }
                }
            }
        }, incoming_timeout);
        return id;
    }

    /** 180 rings, 2xx answers, 3xx-6xx declines an incoming call. */
    public static synchronized int call_answer(int callId, int code) {
        Call c = calls.get(callId);
        if (c == null || !c.incoming || c.state >= CONNECTING) {
            return -1;
        }
        if (code >= 300) {
            end(callId, code);
        } else if (code >= 200) {
            answered(callId, c.state, code);
        } else {
            setState(callId, c.state, EARLY, code);
        }
        return PJ_SUCCESS;
    }

    public static synchronized int call_hangup(int callId, int code) {
        Call c = calls.get(callId);
        if (c == null) {
            return -1;
        }
        end(callId, code != 0 ? code : c.state >= CONNECTING ? 200 : c.incoming ? 603 : 487);
        return PJ_SUCCESS;
    }

    public static synchronized int call_set_hold(int callId) {
        return media(callId, MEDIA_LOCAL_HOLD);
    }

    public static synchronized int call_reinvite(int callId, int unhold) {
        return media(callId, unhold != 0 ? MEDIA_ACTIVE : MEDIA_LOCAL_HOLD);
    }

    /** The far end accepts the transfer (202) and leaves the call. */
    public static synchronized int call_xfer(int callId, String dest) {
        Call c = calls.get(callId);
        if (c == null || c.state != CONFIRMED || isEmpty(dest)) {
            return -1;
        }
        end(callId, 202);
        return PJ_SUCCESS;
    }

    /** Both far ends are joined to each other and leave their calls. */
    public static synchronized int call_xfer_replaces(int callId, int destCallId) {
        if (call_xfer(callId, "replaces") != PJ_SUCCESS) {
            return -1;
        }
        if (calls.containsKey(destCallId)) {
            end(destCallId, 202);
        }
        return PJ_SUCCESS;
    }

    public static synchronized int call_dial_dtmf(int callId, String digits) {
        Call c = calls.get(callId);
        if (c == null || c.state != CONFIRMED || isEmpty(digits)) {
            return -1;
        }
        c.record.dtmf += digits;
        return PJ_SUCCESS;
    }

    /** Records the call into file; the audio is silence, written as WAV when recording stops or the call ends. */
    public static synchronized int call_record_start(int callId, File file) {
        Call c = calls.get(callId);
        if (c == null || c.recFile != null) {
            return -1;
        }
        c.recFile = file;
        c.recStart = SystemClock.elapsedRealtime();
        return PJ_SUCCESS;
    }

    public static synchronized int call_record_stop(int callId) {
        Call c = calls.get(callId);
        if (c == null || c.recFile == null) {
            return -1;
        }
        return stopRecording(c);
    }

    /** Receive level in bits 8-15, transmit level in bits 0-7: silence both ways. */
    public static int conf_get_signal_level(int callId) {
        return 0;
    }

    private static int newCall(int accId, int state, String uri) {
        Call c = new Call();
        c.acc = accId;
        c.state = state;
        c.incoming = state == INCOMING;
        c.record = new CallRecord();
        c.record.user = accounts.get(accId).user;
        c.record.domain = host(accounts.get(accId).domain);
        c.record.number = uri.replaceFirst("^sip:", "").replaceFirst("@.*$", "");
        c.record.start = System.currentTimeMillis();
        c.record.termCallId = UUID.randomUUID().toString();
        c.record.origCallId = UUID.randomUUID().toString();
        carried.add(c.record);
        calls.put(nextCallId, c);
        return nextCallId++;
    }

    private static synchronized boolean setState(int callId, int from, int to, int code) {
        Call c = calls.get(callId);
        if (c == null || c.state != from) {
            return false;
        }
        c.state = to;
        if (to == CONFIRMED) {
            c.connected = SystemClock.elapsedRealtime();
        }
        callback.on_call_state(callId, to, code, reason(code));
        return true;
    }

    /** The 2xx puts the call in CONNECTING; the ACK, on the next turn of the main looper, confirms it with its media. */
    private static void answered(final int callId, int from, final int code) {
        if (setState(callId, from, CONNECTING, code)) {
            handler.post(new Runnable() {
                public void run() {
                    if (setState(callId, CONNECTING, CONFIRMED, code)) {
                        callback.on_call_media_state(callId, MEDIA_ACTIVE);
                    }
                }
            });
        }
    }

    private static void end(int callId, int code) {
        Call c = calls.remove(callId);
        if (c.connected != 0) {
            c.record.duration = (SystemClock.elapsedRealtime() - c.connected) / 1000;
        }
        if (c.recFile != null) {
            stopRecording(c);
        }
        callback.on_call_state(callId, DISCONNECTED, code, reason(code));
    }

    private static int media(int callId, int status) {
        Call c = calls.get(callId);
        if (c == null || c.state != CONFIRMED) {
            return -1;
        }
        callback.on_call_media_state(callId, status);
        return PJ_SUCCESS;
    }

    private static int stopRecording(Call c) {
        long ms = SystemClock.elapsedRealtime() - c.recStart;
        File f = c.recFile;
        c.recFile = null;
        if (f == null) {
            return -1;
        }
        // 8 kHz, 16-bit mono PCM
        int dataLen = (int) (ms * 16);
        try {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
            try {
                out.writeBytes("RIFF");
                out.writeInt(Integer.reverseBytes(36 + dataLen));
                out.writeBytes("WAVEfmt ");
                out.writeInt(Integer.reverseBytes(16));
                out.writeShort(Short.reverseBytes((short) 1));
                out.writeShort(Short.reverseBytes((short) 1));
                out.writeInt(Integer.reverseBytes(8000));
                out.writeInt(Integer.reverseBytes(16000));
                out.writeShort(Short.reverseBytes((short) 2));
                out.writeShort(Short.reverseBytes((short) 16));
                out.writeBytes("data");
                out.writeInt(Integer.reverseBytes(dataLen));
                out.write(new byte[dataLen]);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return -1;
        }
        return PJ_SUCCESS;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** The domain without its port. */
    private static String host(String domain) {
        return domain.trim().replaceFirst(":\\d+$", "");
    }

    private static String reason(int code) {
        switch (code) {
        case 180: return "Ringing";
        case 200: return "OK";
        case 202: return "Accepted";
        case 401: return "Unauthorized";
        case 404: return "Not Found";
        case 408: return "Request Timeout";
        case 487: return "Request Terminated";
        case 603: return "Decline";
        default: return "Error " + code;
        }
    }
}
