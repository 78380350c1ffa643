/*
 * Holds one call's identity, state, media status and timing as a Parcelable value, along with the
 * state constants and the predicates that screens use to decide what to show. The copy constructor
 * clones by writing the source into a Parcel and reading it back through the Parcel constructor.
 * That makes writeToParcel and the Parcel constructor together define every field that a copy
 * carries, so the two must stay in step.
 */
package com.app.mocfivebeta.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One call as the service reports it. The screens get copies: in the "call_info" extra and from
 * ISipService.getCalls().
 */
public class SipCallSession implements Parcelable {

    // Call states
    public static final int STATE_NULL = 0;
    public static final int STATE_CALLING = 1;
    public static final int STATE_INCOMING = 2;
    public static final int STATE_EARLY = 3;
    public static final int STATE_CONFIRMED = 5;
    public static final int STATE_DISCONNECTED = 6;

    // Media status
    public static final int MEDIA_NONE = 0;
    public static final int MEDIA_ACTIVE = 1;
    public static final int MEDIA_LOCAL_HOLD = 2;
    public static final int MEDIA_REMOTE_HOLD = 3;

    /**
     * -1 marks a session that has no call id yet; a default-constructed object keeps this value.
     */
    public int callId = -1;
    public int state = STATE_NULL;
    public int mediaStatus = MEDIA_NONE;
    public long accountId;
    public String remoteNumber;
    public String remoteContact;
    public boolean incoming;
    public int lastStatusCode;
    public String stateText = "";
    /** SystemClock.elapsedRealtime() when the call was confirmed (a Chronometer base). */
    public long connectTime;
    /** Wall clock millis when the call began. */
    public long callStart;
    public boolean recording;
    public boolean conference;
    public boolean hangingUp;

    public SipCallSession() {
    }

    public SipCallSession(SipCallSession o) {
        // A field that is added to the class without being added to both parcel methods would stay
        // at its default in every copy.
        this(marshal(o));
    }

    /**
     * Rewinds to position 0 after writing, because the reading constructor starts at the current
     * position; without the rewind every read would start past the end of the data.
     */
    private static Parcel marshal(SipCallSession o) {
        Parcel p = Parcel.obtain();
        o.writeToParcel(p, 0);
        p.setDataPosition(0);
        return p;
    }

    /**
     * Must follow writeToParcel position by position, matching types as well as order: three ints,
     * a long, two strings, then the remaining fields.
     */
    SipCallSession(Parcel in) {
        callId = in.readInt();
        state = in.readInt();
        mediaStatus = in.readInt();
        accountId = in.readLong();
        remoteNumber = in.readString();
        remoteContact = in.readString();
        incoming = in.readInt() != 0;
        lastStatusCode = in.readInt();
        stateText = in.readString();
        connectTime = in.readLong();
        callStart = in.readLong();
        recording = in.readInt() != 0;
        conference = in.readInt() != 0;
        hangingUp = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(callId);
        out.writeInt(state);
        out.writeInt(mediaStatus);
        out.writeLong(accountId);
        out.writeString(remoteNumber);
        out.writeString(remoteContact);
        out.writeInt(incoming ? 1 : 0);
        out.writeInt(lastStatusCode);
        out.writeString(stateText);
        out.writeLong(connectTime);
        out.writeLong(callStart);
        out.writeInt(recording ? 1 : 0);
        out.writeInt(conference ? 1 : 0);
        out.writeInt(hangingUp ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SipCallSession> CREATOR = new Parcelable.Creator<SipCallSession>() {
        public SipCallSession createFromParcel(Parcel in) {
            return new SipCallSession(in);
        }

        public SipCallSession[] newArray(int size) {
            return new SipCallSession[size];
        }
    };

    public int getCallId() {
        return callId;
    }

    public int getState() {
        return state;
    }

    public int getMediaStatus() {
        return mediaStatus;
    }

    public long getAccountId() {
        return accountId;
    }

    public String getRemoteNumber() {
        return remoteNumber;
    }

    public String getRemoteContact() {
        return remoteContact;
    }

    /** Last SIP status code (180 Ringing, 200 OK...), 0 before any answer. */
    public int getLastStatusCode() {
        return lastStatusCode;
    }

    /** Reason phrase of the last SIP status ("Ringing", "OK"...). */
    public String getStateText() {
        return stateText;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public long getCallStart() {
        return callStart;
    }

    /** Call log type: 1 incoming, 2 outgoing. */
    public int getCallType() {
        // Only the incoming flag decides the result, so a missed incoming call also gives 1; this
        // value never marks a call as missed.
        return incoming ? 1 : 2;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public boolean isActive() {
        // Every state between NULL and DISCONNECTED counts, including CALLING, INCOMING and EARLY
        // before the call is answered, e.g. state 3 (EARLY) is active.
        return state != STATE_NULL && state != STATE_DISCONNECTED;
    }

    public boolean isAfterEnded() {
        return state == STATE_DISCONNECTED;
    }

    public boolean isHangingUp() {
        return hangingUp;
    }

    public boolean isRinging() {
        // Only an incoming call can ring, so an outgoing call in STATE_EARLY gives false.
        return incoming && (state == STATE_INCOMING || state == STATE_EARLY);
    }

    public boolean isLocalHeld() {
        // Local and remote hold are separate values of the single mediaStatus field, so a session
        // never reports both at once.
        return mediaStatus == MEDIA_LOCAL_HOLD;
    }

    public boolean isRemoteHeld() {
        return mediaStatus == MEDIA_REMOTE_HOLD;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isConference() {
        return conference;
    }

    // The stack carries neither SRTP/ZRTP nor video.
    public boolean isSecure() {
        return false;
    }

    public boolean isZrtp() {
        return false;
    }

    public boolean isVideo() {
        return false;
    }
}
