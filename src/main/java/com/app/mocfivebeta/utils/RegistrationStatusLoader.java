package com.app.mocfivebeta.utils;

import android.content.Context;

import com.app.mocfivebeta.service.SipService;

/**
 * Reads an account's registration status, which SipService publishes (and announces on
 * SipProfile.ACCOUNTS_STATUS_URI).
 */
public class RegistrationStatusLoader {

    /** Never null: an account the service has no status for is not usable and has no text. */
    public static RegistrationStatus load(Context context, long accId) {
        RegistrationStatus status = SipService.getRegistrationStatus(accId);
        return status != null ? status : new RegistrationStatus();
    }
}
