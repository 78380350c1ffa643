package com.app.mocfivebeta.utils;

import java.util.LinkedHashMap;
import java.util.Map;

import android.content.ComponentName;
import android.content.Context;

import com.app.mocfivebeta.api.SipProfile;
import com.app.mocfivebeta.db.DBProvider;
import com.app.mocfivebeta.plugins.telephony.CallHandler;

/**
 * The handlers that can place an outgoing call, by their flattened component name. The app has
 * one: its SIP account, named by {@link CallHandler}.
 */
public class AccountStore {

    public static Map<String, String> getOutgoingHandlers(Context context) {
        Map<String, String> handlers = new LinkedHashMap<String, String>();
        String sip = new ComponentName(context, CallHandler.class).flattenToString();
        handlers.put(sip, sip);
        return handlers;
    }

    /** The account a handler calls through: the saved SIP account (-1 if none), or -1 for an unknown handler. */
    public static long getAccountId(Context context, String handler) {
        if (!new ComponentName(context, CallHandler.class).flattenToString().equalsIgnoreCase(handler)) {
            return -1L;
        }
        return SipProfile.getProfileFromDbId(context, 1, DBProvider.ACCOUNT_FULL_PROJECTION).id;
    }
}
