package com.app.mocfivebeta.api;

/**
 * A caller as ContactUtils.lookup knows it.
 */
public class ContactInfo {
    public String displayName;
}
