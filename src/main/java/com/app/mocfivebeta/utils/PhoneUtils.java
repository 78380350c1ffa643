package com.app.mocfivebeta.utils;

public class PhoneUtils {

    /**
     * Called once per call-state update of the in-call card. The app keeps no phone state of its
     * own beside the sessions the service reports, so there is nothing to refresh.
     */
    public static void refresh() {
    }
}
