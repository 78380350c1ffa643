package com.app.mocfivebeta.utils;

/**
 * Registration status of one account, as the SIP service last published it.
 */
public class RegistrationStatus {
    /** R.string.acct_registered once registered, else the registrar's reason ("Unauthorized"...); null when unknown. */
    public String statusText;
    /** True while the account is registered and can place calls. */
    public boolean usable;
}
