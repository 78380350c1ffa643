/*
 * Stands in for the bound ISipService in dialpad tests. A dynamic proxy answers every interface
 * method and appends its name and arguments to a public list. A helper stores the SIP account
 * whose user the dialer compares numbers against.
 */
package com.app.mocfivebeta.ui.dialpad;

import android.content.Context;

import com.app.mocfivebeta.api.ISipService;
import com.app.mocfivebeta.api.SipProfile;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Test double of the bound SIP service: records each call as "name[args]". */
public final class SipServiceRecorder {
    /**
     * Entries look like "makeCallWithOptions[8000, 1, null]"; calls without arguments log as
     * "name[]".
     */
    public final List<String> calls = new ArrayList<>();
    public final ISipService service = (ISipService) Proxy.newProxyInstance(ISipService.class.getClassLoader(),
            new Class<?>[] { ISipService.class }, (proxy, method, args) -> {
                // A proxy receives null for methods without arguments, hence the empty array that
                // prints "[]".
                calls.add(method.getName() + Arrays.toString(args == null ? new Object[0] : args));
                Class<?> type = method.getReturnType();
                // boolean, int and long methods answer false or zero so unboxing succeeds; every
                // other method gets null.
                return type == boolean.class ? (Object) false : type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : null;
            });

    /** Stores account 1: user 1001 (password sip-1001) on sip.example.test. */
    public static void addProfile(Context context) {
        SipProfile profile = new SipProfile();
        profile.username = "1001";
        profile.password = "sip-1001";
        profile.regUri = "sip:sip.example.test";
        // Stored through the content resolver at ACCOUNT_URI, using the profile's own column
        // mapping.
        context.getContentResolver().insert(SipProfile.ACCOUNT_URI, profile.getDbContentValues());
    }
}
