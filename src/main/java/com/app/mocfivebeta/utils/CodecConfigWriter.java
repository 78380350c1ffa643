package com.app.mocfivebeta.utils;

import android.content.Context;

import com.app.mocfivebeta.api.CodecHelper;

/**
 * Writes the codec settings into the same settings as {@link PreferenceStore}.
 */
public class CodecConfigWriter extends PreferenceStore {
    private static final String[] CODECS = {
        "PCMU/8000/1", "PCMA/8000/1", "GSM/8000/1", "iLBC/8000/1"
    };

    public CodecConfigWriter(Context context) {
        super(context);
    }

    /**
     * Turns the stored packet time "ptime" (ms) into each codec's frames per packet, with
     * 20 ms frames.
     */
    public void writeConfig() {
        int ptime;
        try {
            ptime = Integer.parseInt(getString("ptime", "").trim());
        } catch (NumberFormatException e) {
            return;
        }
        for (String codec : CODECS) {
            putString(CodecHelper.getCodecKey(codec, "fpp"), "" + Math.max(1, ptime / 20));
        }
    }
}
