package com.app.mocfivebeta.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.app.mocfivebeta.api.CodecHelper;

import java.util.ArrayList;

/**
 * The app's settings, kept in its default shared preferences.
 */
public class PreferenceStore {
    protected final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * The priority of a codec on a band ("nb" or "wb"); defValue when unset or not a number.
     */
    public short getCodecPriority(String codec, String band, String defValue) {
        String value = getString(CodecHelper.getCodecKey(codec, band), defValue);
        try {
            return Short.parseShort(value);
        } catch (NumberFormatException e) {
            return Short.parseShort(defValue);
        }
    }

    public void setCodecPriority(String codec, String band, String priority) {
        putString(CodecHelper.getCodecKey(codec, band), priority);
    }

    /**
     * First-run codec settings: the codec screen's defaults (G711 on, GSM and iLBC off) with its
     * priorities.
     */
    public void applyDefaults() {
        setCodecPriority("PCMU/8000/1", "nb", "100");
        setCodecPriority("PCMU/8000/1", "wb", "105");
        setCodecPriority("PCMA/8000/1", "nb", "90");
        setCodecPriority("PCMA/8000/1", "wb", "95");
        setCodecPriority("GSM/8000/1", "nb", "0");
        setCodecPriority("GSM/8000/1", "wb", "0");
        setCodecPriority("iLBC/8000/1", "nb", "0");
        setCodecPriority("iLBC/8000/1", "wb", "0");
    }

    /**
     * Exit always asks first.
     */
    public boolean shouldConfirmExit() {
        return true;
    }

    /**
     * What restarts by itself after the SIP stack is stopped: nothing in this app.
     */
    public ArrayList<String> getRestartItems() {
        return new ArrayList<String>();
    }
}
