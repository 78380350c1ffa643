/*
 * Robolectric tests of the home screen: its four tabs, the account status on the dialpad, the
 * dialogs for back and menu exit, the call-error dialog, and the trial recheck on day 30. The
 * RealTabs shadows are installed for the tab classes. SipHome and Splash keep static state
 * (tabHost, sipService, activeCallCount, remainingDays) that outlives any one activity. Dialog
 * messages are read from the tv_alert_title view of the latest dialog.
 */
package com.app.mocfivebeta.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabWidget;
import android.widget.TextView;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.service.RegisteredAccount;
import com.app.mocfivebeta.ui.more.SIPSettings;
import com.app.mocfivebeta.utils.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.RealTabs;
import stubs.TimeApi;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Manager.class})
public class HomeSipHomeTest {

    @After
    public void tearDown() {
        // These statics outlive the test's activity, so each one is put back to its default here;
        // otherwise one test's call count, service or trial day would carry into the next test.
        Splash.remainingDays = 0;
        SipHome.activeCallCount = 0;
        SipHome.sipService = null;
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tv_alert_title)).getText().toString();
    }

    /** Lets the disconnect thread finish the home screen. */
    private static boolean finishes(SipHome home) throws InterruptedException {
        // Makes up to 100 passes about 20 ms apart, roughly 2 s in all. Each pass runs whatever
        // the other thread has posted to the main looper, then sleeps to give that thread time.
        for (int i = 0; i < 100 && !home.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return home.isFinishing();
    }

    @Test
    public void fourTabsOpeningOnDialpadAndTheServiceStarted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RegisteredAccount account = new RegisteredAccount();
        SipHome home = Robolectric.buildActivity(SipHome.class).setup().get();
        TabWidget tabs = SipHome.tabHost.getTabWidget();
        String[] titles = {"Recents", "Contacts", "Dialpad", "More"};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tabTitleText)).getText());
        }
        // The dialpad is index 2 of Recents, Contacts, Dialpad, More, and it is the tab shown
        // first. "set_tab" reads "0" even though the fallback passed in is "1", so the screen must
        // have stored it.
        assertEquals(2, SipHome.tabHost.getCurrentTab());
        assertEquals("0", new PreferenceStore(home).getString("set_tab", "1"));
        // Running the main looper delivers the service connection, which sets SipHome.sipService.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SipHome.sipService != null);
        Intent started = null;
        // Started services are drained one at a time until one carries "outgoing_activity". The
        // sleep allows for the start coming from a background thread.
        for (int i = 0; i < 100 && (started == null || !started.hasExtra("outgoing_activity")); i++) {
            started = shadowOf(app).getNextStartedService();
            Thread.sleep(20);
        }
        assertEquals(SipHome.class.getName(), ((ComponentName) started.getParcelableExtra("outgoing_activity")).getClassName());
        account.controller.destroy();
    }

    @Test
    public void dialpadShowsTheAccountStatusAndAnEditedAccountRegistersAgain() {
        RegisteredAccount account = new RegisteredAccount();
        SipHome home = Robolectric.buildActivity(SipHome.class).setup().get();
        // statusText belongs to the RegistrationState widget in the current (dialpad) tab's view.
        TextView status = ((RegistrationState) home.getTabHost().getCurrentView().findViewById(R.id.accountChooserButton)).statusText;
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ready to Call", status.getText().toString());
        SIPSettings settings = Robolectric.buildActivity(SIPSettings.class).setup().get();
        ((EditText) settings.findViewById(R.id.settings_password_edit)).setText("wrong");
        settings.findViewById(R.id.settings_btnsubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wrong username or Password", status.getText().toString());
        account.controller.destroy();
    }

    @Test
    public void backWarnsDuringCallElseAsksThenQuits() throws Exception {
        SipHome home = Robolectric.buildActivity(SipHome.class).setup().get();
        // The call count arrives as a string extra; with "1", back only shows the warning dialog.
        home.sendBroadcast(new Intent("com.app.mocfivebeta.CallCount").putExtra("CALLCOUNT", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        home.onBackPressed();
        assertEquals("Please disconnect the call first", dialogText());

        // With the count at "0", back asks for confirmation, and Cancel leaves the screen open.
        home.sendBroadcast(new Intent("com.app.mocfivebeta.CallCount").putExtra("CALLCOUNT", "0"));
        shadowOf(Looper.getMainLooper()).idle();
        home.onBackPressed();
        assertEquals(home.getString(R.string.disconnect_and_incoming_explaination), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_cancel).performClick();
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // OK stores "has_been_quit" as true at once, but the screen finishes later, from another
        // thread.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
        assertTrue(new PreferenceStore(home).getBoolean("has_been_quit", false));
        assertTrue(finishes(home));
    }

    @Test
    public void callErrorShowsItsMessage() {
        SipHome home = Robolectric.buildActivity(SipHome.class).setup().get();
        // The "message" extra is shown as the dialog text just as it was sent.
        home.sendBroadcast(new Intent("com.app.mocfivebeta.APP_CALLERROR").putExtra("message", "Not registered"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Not registered", dialogText());
    }

    @Test
    public void menuExitQuits() throws Exception {
        SipHome home = Robolectric.buildActivity(SipHome.class).setup().get();
        // Menu item 4 is exit. Cancel closes the dialog and keeps the screen; OK also closes the
        // dialog and then finishes the screen.
        shadowOf((Activity) home).clickMenuItem(4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_alert_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        shadowOf((Activity) home).clickMenuItem(4);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_alert_ok).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(finishes(home));
    }

    @Test
    public void recheckOnDay30ShowsExpiredAndQuits() throws Exception {
        // Starts the local time stub that the recheck queries.
        TimeApi.start();
        // The first-run date is 30 days back, while the statics below still claim day 29.
        HomeSplashTest.installedDaysAgo(30);
        // The state Splash leaves behind when the licence check let day 29 through.
        Splash.expiryKey = "mosipc5betaexpiry";
        Splash.timeApiUrl = "http://" + TimeApi.HOST + "/?zone=UTC&format=json&key=k";
        Splash.remainingDays = 29;
        SipHome home = Robolectric.buildActivity(SipHome.class).setup().get();
        // Waits up to 200 passes of 20 ms for the background recheck to move remainingDays off 29.
        // The extra idle afterwards shows the dialog it posts; OK on that dialog must then finish
        // home.
        for (int i = 0; i < 200 && Splash.remainingDays == 29; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, Splash.remainingDays);
        assertTrue(dialogText().contains("Your trial period has expired"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
        assertTrue(finishes(home));
    }
}
