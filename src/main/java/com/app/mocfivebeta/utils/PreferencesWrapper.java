package com.app.mocfivebeta.utils;

import android.content.Context;

/**
 * The same settings as {@link PreferenceStore}, under the name the settings adapters use.
 */
public class PreferencesWrapper extends PreferenceStore {
    public PreferencesWrapper(Context context) {
        super(context);
    }
}
