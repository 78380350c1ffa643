package com.app.mocfivebeta.api;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the remote party of a call into the number shown for it.
 */
public class ContactUtils {
    private static final Pattern SIP_USER = Pattern.compile("sips?:([^@>;]+)");

    /**
     * The caller of a call, named by its number.
     */
    public static ContactInfo lookup(String number) {
        ContactInfo info = new ContactInfo();
        info.displayName = formatNumber(number);
        return info;
    }

    /**
     * The user part of a SIP address, e.g. "Bob" <sip:1001@example.org> gives 1001; anything
     * else is returned as it is.
     */
    public static String formatNumber(String number) {
        Matcher m = SIP_USER.matcher(number);
        return m.find() ? m.group(1) : number;
    }
}
