package com.app.mocfivebeta.utils;

import android.content.Context;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.api.SipCallSession;

public class CallStateHelper {

    /** A readable name of the call's state (0 null ... 6 disconnected). */
    public static String getStateText(SipCallSession call, Context context) {
        return context.getResources().getStringArray(R.array.call_state_names)[call.getState()];
    }
}
