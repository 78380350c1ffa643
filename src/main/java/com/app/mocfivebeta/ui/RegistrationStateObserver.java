/*
 * Forwards each content-change notification to the held RegistrationState, whose loadActiveAccount
 * does the reload.
 */
package com.app.mocfivebeta.ui;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Reloads the registration widget whenever an account's status changes.
 */
class RegistrationStateObserver extends ContentObserver {
    final RegistrationState state;

    RegistrationStateObserver(RegistrationState state, Handler handler) {
        super(handler);
        this.state = state;
    }

    @Override
    public void onChange(boolean selfChange) {
        // selfChange is not checked, so changes made by this app reload too.
        this.state.loadActiveAccount();
    }
}
