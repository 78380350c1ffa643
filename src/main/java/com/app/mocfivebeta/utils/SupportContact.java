package com.app.mocfivebeta.utils;

/**
 * The support team's address, the one the trial messages name.
 */
public class SupportContact {
    public static String getEmail() {
        return "support@helpdesk.example";
    }
}
