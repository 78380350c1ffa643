package com.app.mocfivebeta.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

public class AudioSetup {

    /** The volume keys of an in-call screen set the call volume. */
    public static void init(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        }
    }
}
