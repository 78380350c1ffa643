/*
 * Test fixture shared by the service and home-screen tests. Each construction adds a user to the
 * stubbed pjsua registrar, saves a matching profile as account 1, and starts SipService through
 * Robolectric. The service's binder is kept here and is also returned to any later bindService
 * call, so tests and screens reach the same service. idle runs work queued on the main looper.
 */
package com.app.mocfivebeta.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.app.mocfivebeta.api.ISipService;
import com.app.mocfivebeta.api.SipProfile;
import com.app.mocfivebeta.api.SipServiceStub;

import org.pjsip.pjsua.pjsua;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/** Account 1000 known to the registrar and saved as account 1, and the SIP service started and bound as the screens bind it. */
public final class RegisteredAccount {
    public final ServiceController<SipService> controller;
    public final ISipService service;

    public RegisteredAccount() {
        Application app = RuntimeEnvironment.getApplication();
        // These are the same user and password that the profile below is saved with, so the
        // registrar and the account agree.
        pjsua.registrar_add("sip.example.org", "1000", "secret");
        SipProfile p = new SipProfile();
        p.username = "1000";
        p.password = "secret";
        p.regUri = "sip:sip.example.org";
        app.getContentResolver().insert(SipProfile.ACCOUNT_URI, p.getDbContentValues());
        Intent intent = new Intent(app, SipService.class);
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, as a started service.
        controller = Robolectric.buildService(SipService.class, intent).create().startCommand(0, 1);
        IBinder binder = controller.get().onBind(intent);
        service = SipServiceStub.asInterface(binder);
        // From here on, a bindService for SipService anywhere in the app gets this same binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SipService.class), binder);
        idle(0);
    }

    public static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs every task due by then;
        // idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
