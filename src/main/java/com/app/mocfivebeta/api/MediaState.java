/*
 * Holds the speaker, Bluetooth and mute flags and the audio mode as one Parcelable value that
 * compares by content. The Parcel constructor and writeToParcel read and write the four fields in
 * the same order, with each boolean stored as the int 1 or 0. CREATOR rebuilds instances from a
 * parcel.
 */
package com.app.mocfivebeta.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Audio routing of the calls, as ISipService.getMediaState() reports it.
 */
public class MediaState implements Parcelable {
    public boolean speakerphoneOn;
    public boolean bluetoothOn;
    public boolean micMuted;
    /** The audio mode: AudioManager.MODE_IN_COMMUNICATION while a call is up, MODE_NORMAL otherwise. */
    public int status;

    public MediaState() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing the order on one side
     * only scrambles every field after the change.
     */
    MediaState(Parcel in) {
        speakerphoneOn = in.readInt() != 0;
        bluetoothOn = in.readInt() != 0;
        micMuted = in.readInt() != 0;
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(speakerphoneOn ? 1 : 0);
        out.writeInt(bluetoothOn ? 1 : 0);
        out.writeInt(micMuted ? 1 : 0);
        out.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MediaState)) {
            return false;
        }
        MediaState m = (MediaState) o;
        return m.speakerphoneOn == speakerphoneOn && m.bluetoothOn == bluetoothOn
                && m.micMuted == micMuted && m.status == status;
    }

    @Override
    public int hashCode() {
        // Packs the three flags into bits 0 to 2 and shifts status above them, e.g. speaker on,
        // mic muted and status 3 give 1 | 4 | 24 = 29; objects that are equal always hash the same
        // because both methods use the same four fields.
        return (speakerphoneOn ? 1 : 0) | (bluetoothOn ? 2 : 0) | (micMuted ? 4 : 0) | (status << 3);
    }

    public static final Parcelable.Creator<MediaState> CREATOR = new Parcelable.Creator<MediaState>() {
        public MediaState createFromParcel(Parcel in) {
            return new MediaState(in);
        }

        public MediaState[] newArray(int size) {
            return new MediaState[size];
        }
    };
}
