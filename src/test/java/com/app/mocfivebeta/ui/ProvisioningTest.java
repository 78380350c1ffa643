/*
 * Tests the account setup screens: ConfigSetup, AutoConfig (user ID plus password) and Login (user
 * ID only). Each test types into a screen, taps its submit button, and reads back the alert text,
 * the next started activity, the saved SipProfile and the stored preferences. Before every test
 * ProvisioningServer is started with one known account, which the successful cases provision;
 * unknown IDs must produce the screen's own failure alert. The submit helper clears old dialogs
 * and then polls the main looper until an alert or a finishing screen appears. Login also needs
 * the server preferences that startLogin writes before the screen is built.
 */
package com.app.mocfivebeta.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.api.SipProfile;
import com.app.mocfivebeta.db.DBProvider;
import com.app.mocfivebeta.sip.SipAccountClient;
import com.app.mocfivebeta.utils.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.ProvisioningServer;

@RunWith(RobolectricTestRunner.class)
public class ProvisioningTest {

    @Before
    public void startServer() throws Exception {
        // Runs before every test, so each test finds the server up with the same single account.
        ProvisioningServer.start();
        // The first two arguments are what the screens submit as ID and password. The third comes
        // back as the saved profile's username, which the success tests assert as "1003".
        ProvisioningServer.addUser("carol", "carol-pw", "1003", "sip-1003", "Carol", "sip.example.test");
    }

    @Test
    public void configSetupClosesOnBroadcast() {
        ConfigSetup setup = Robolectric.buildActivity(ConfigSetup.class).setup().get();
        // The broadcast is only delivered when the main looper runs, so the looper is idled before
        // isFinishing is read.
        setup.sendBroadcast(new Intent("com.app.mocfivebeta.CLOSECONFIG"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(setup.isFinishing());
    }

    @Test
    public void autoConfigAlertsOnEmptyFieldNoNetworkAndUnknownUser() throws Exception {
        AutoConfig auto = Robolectric.buildActivity(AutoConfig.class).setup().get();
        // A filled ID with an empty password is enough to get the empty-field alert; no request is
        // made.
        submit(auto, auto.employeeIdField, "alice", auto.passwordField, "");
        assertEquals("Please enter the UserID & Password ", alertText());
        submit(auto, auto.employeeIdField, "mallory", auto.passwordField, "secret");
        assertEquals("Wrong UserID or Password", alertText());
        // an account reply without its expiry and port range is not saved
        auto.applyAccountConfig(new JSONArray().put(new JSONObject().put("USERNAME", "1003").put("SIPDOMAIN", "sip.example.test")));
        assertEquals("Account is Invalid", alertText());
        // No profile row exists at database id 1, so the lookup returns an id of -1, which shows
        // the partial reply saved nothing.
        assertEquals(-1L, SipProfile.getProfileFromDbId(auto, 1, DBProvider.ACCOUNT_FULL_PROJECTION).id);
        ConnectivityManager cm = (ConnectivityManager) auto.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With mobile data reported as disconnected, valid credentials are refused before any
        // request; the null next-activity check confirms no screen was opened.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        submit(auto, auto.employeeIdField, "carol", auto.passwordField, "carol-pw");
        assertEquals("Please make sure your Network Connection is ON", alertText());
        assertNull(shadowOf(auto).getNextStartedActivity());
        // After switching to Wi-Fi only, an unknown user gets the server's answer again, so a
        // device with no mobile network entry at all still counts as online.
        wifiOnly(auto);
        submit(auto, auto.employeeIdField, "mallory", auto.passwordField, "secret");
        assertEquals("Wrong UserID or Password", alertText());
    }

    @Test
    public void setupsAutoChoiceSavesTheProvisionedAccountAndOpensHome() {
        ConfigSetup setup = Robolectric.buildActivity(ConfigSetup.class).setup().get();
        setup.autoConfigButton.performClick();
        // The intent ConfigSetup started is replayed to build AutoConfig, so the test follows the
        // real screen-to-screen path.
        AutoConfig auto = Robolectric.buildActivity(AutoConfig.class, shadowOf(setup).getNextStartedActivity()).setup().get();
        submit(auto, auto.employeeIdField, "carol", auto.passwordField, "carol-pw");
        assertEquals(SipHome.class.getName(), shadowOf(auto).getNextStartedActivity().getComponent().getClassName());
        // A successful provision also closes the earlier ConfigSetup screen, the same end state
        // the close broadcast gives in the first test.
        assertTrue(setup.isFinishing());
        SipProfile profile = SipProfile.getProfileFromDbId(auto, 1, DBProvider.ACCOUNT_FULL_PROJECTION);
        assertEquals("1003", profile.username);
        // The AutoConfig path stores the registrar with an explicit port 5060, while the Login
        // path stores it without a port.
        assertEquals("sip:sip.example.test:5060", profile.regUri);
        assertEquals("carol", new PreferenceStore(auto).getString("empid", ""));
        // No value in the default preferences equals the password, so AutoConfig keeps the ID but
        // not the password there.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(auto).getAll().containsValue("carol-pw"));
    }

    @Test
    public void loginAlertsOnEmptyIdAndUnknownUser() {
        Login login = startLogin();
        // Login has no password field, so null is passed and submit skips it. A lone space still
        // gets the empty-ID alert, so a blank ID counts as empty.
        submit(login, login.userIdField, " ", null, null);
        assertEquals("Please enter the User ID", alertText());
        wifiOnly(login);
        submit(login, login.userIdField, "mallory", null, null);
        // For an unknown user Login shows "Account is Invalid", not AutoConfig's "Wrong UserID or
        // Password".
        assertEquals("Account is Invalid", alertText());
    }

    @Test
    public void loginKnownUserSavesAccountAndGoesHome() {
        // screenLayoutCode is static and shared by every test in the process, so it is saved here
        // and restored in the finally block.
        int layoutCode = Splash.screenLayoutCode;
        try {
            // as in a process where Splash has not run, or after the manual settings were saved
            Splash.screenLayoutCode = 11;
            Login login = startLogin();
            submit(login, login.userIdField, "carol", null, null);
            assertEquals(SipHome.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
            SipProfile profile = SipProfile.getProfileFromDbId(login, 1, DBProvider.ACCOUNT_FULL_PROJECTION);
            assertEquals("1003", profile.username);
            assertEquals("sip:sip.example.test", profile.regUri);
            // the home screen stores the rest of the login reply (only it writes "balance")
            Robolectric.buildActivity(SipHome.class).create();
            // The balance preference holds BalanceServer.URL only after SipHome has been created,
            // so this checks that the home screen, not Login, wrote it.
            assertEquals(stubs.BalanceServer.URL, new PreferenceStore(login).getString("balance", ""));
            // after a start through Splash, registerAccount's status is replaced by 111
            Splash.screenLayoutCode = 22;
            login = startLogin();
            submit(login, login.userIdField, "carol", null, null);
            assertEquals("Login failed (status 111)", alertText());
        } finally {
            Splash.screenLayoutCode = layoutCode;
            // The login leaves a registrar host in this static field, so it is cleared so later
            // tests start without it.
            SipAccountClient.registrarHost = null;
        }
    }

    private static Login startLogin() {
        // the server preferences as Splash seeds them on its first run
        Context c = org.robolectric.RuntimeEnvironment.getApplication();
        // Login reads its server settings from these seven preference files. File names and keys
        // must match as written, including their spelling, or Login finds no settings.
        c.getSharedPreferences("opxmllink", 0).edit().putString("opxmllink", Splash.serverUrl).commit();
        c.getSharedPreferences("method_name", 0).edit().putString("method_name", Splash.methodName).commit();
        c.getSharedPreferences("key", 0).edit().putString("webkey", Splash.webkeyName).commit();
        c.getSharedPreferences("counrtkey", 0).edit().putString("save_country_key", Splash.countryKeyName).commit();
        c.getSharedPreferences("ispkey", 0).edit().putString("save_carrier_key", Splash.ispKeyName).commit();
        c.getSharedPreferences("imeikey", 0).edit().putString("save_imei_key", Splash.imeiKeyName).commit();
        c.getSharedPreferences("versionkey", 0).edit().putString("save_version_key", Splash.versionKeyName).commit();
        // The preferences are committed synchronously above, so they are already stored when the
        // activity is created.
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    /** A Wi-Fi-only device: Wi-Fi connected and no mobile network at all. */
    static void wifiOnly(Activity screen) {
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Setting the mobile entry to null removes it, instead of marking it disconnected as the
        // earlier test does.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }

    /** Types the fields, taps the screen's submit button and waits for an alert or the next screen. */
    private static void submit(Activity screen, EditText user, String id, EditText password, String pw) {
        // Clears the dialogs from any earlier submit. Otherwise a stale alert would end the wait
        // at once and alertText would read the old message.
        ShadowDialog.reset();
        user.setText(id);
        if (password != null) {
            password.setText(pw);
        }
        screen.findViewById(R.id.screen_identity_btnsubmit).performClick();
        // The request is answered off the main thread, so the loop waits up to 30 seconds. Each
        // pass idles the main looper to run posted results, then sleeps 20 ms. On timeout it
        // returns silently and the next assertion fails.
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // && binds tighter than ||, so the wait ends when a dialog with an alert title exists,
            // or when the screen is finishing. A dialog without that title view, such as a
            // progress dialog, keeps it waiting.
            if (dialog != null && dialog.findViewById(R.id.tv_alert_title) != null || screen.isFinishing()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, and the following assertion decides the
                // outcome.
                return;
            }
        }
    }

    private static String alertText() {
        // Reads the title of the newest dialog. If no dialog was shown, getLatestDialog is null
        // and this throws, failing the test.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_title)).getText().toString();
    }
}
