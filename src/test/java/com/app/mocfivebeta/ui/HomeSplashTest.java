/*
 * Robolectric tests of the launch screen's routing and trial checks. Splash runs a licence thread
 * that compares a stored first-run date with the time from the TimeApi stub. Depending on the
 * result, it opens setup, opens home, or stops at an expiry dialog, and route waits for whichever
 * comes first. The first-run date lives in a hidden file under external storage, which
 * installedDaysAgo writes to age the trial. tearDown resets the static remainingDays.
 */
package com.app.mocfivebeta.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.api.SipProfile;
import com.app.mocfivebeta.db.DBProvider;
import com.app.mocfivebeta.ui.more.SIPSettings;
import com.app.mocfivebeta.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import stubs.TimeApi;

@RunWith(RobolectricTestRunner.class)
public class HomeSplashTest {

    @Before
    public void setUp() throws Exception {
        // The stub has to be running before Splash starts, so the licence thread gets a time back.
        TimeApi.start();
    }

    @After
    public void tearDown() {
        Splash.remainingDays = 0;
    }

    /** Stores the trial's first-run date as if the app was installed that many days ago. */
    static void installedDaysAgo(int days) throws Exception {
        // This is the file the fresh-install test finds after the first launch.
        File file = new File(Environment.getExternalStorageDirectory(), "Android/.mosipc5betaexpiry");
        file.getParentFile().mkdirs();
        // Written as day-month-year plus time, in UTC.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try (FileWriter writer = new FileWriter(file)) {
            // The long literal keeps the product from overflowing: 30 × 86400000 = 2,592,000,000
            // is more than the int maximum of 2,147,483,647. The extra 60000 ms (one minute) puts
            // the date a little past the whole-day mark, so 29 days is read as 29 and not 28.
            writer.write(format.format(new Date(System.currentTimeMillis() - days * 86400000L - 60000L)));
        }
    }

    /** Starts Splash and lets its licence thread run until it opens a screen (null if none within 8 s). */
    private static Intent route(Splash splash) throws InterruptedException {
        // 160 passes of 50 ms give up to 8 s. A showing dialog returns null at once, because it
        // means Splash stopped instead of opening a screen.
        for (int i = 0; i < 160; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                return null;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void freshInstallOpensSetupWhoseManualChoiceSavesTheAccountAndGoesHome() throws Exception {
        // a phone with a SIM: its carrier is the ISP
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class);
        TelephonyManager telephony = (TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE);
        // A ready SIM whose operator name is expected to end up in Splash.ispName.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimCountryIso("de");
        shadowOf(telephony).setSimOperatorName("Carrier One");
        Splash splash = controller.setup().get();
        Intent next = route(splash);
        // No account and no stored date: routing goes to ConfigSetup, remainingDays stays 0, and
        // the first-run file now exists.
        assertEquals(ConfigSetup.class.getName(), next.getComponent().getClassName());
        assertEquals("Carrier One", Splash.ispName);
        assertEquals(0, Splash.remainingDays);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Android/.mosipc5betaexpiry").exists());

        ConfigSetup setup = Robolectric.buildActivity(ConfigSetup.class, next).setup().get();
        // The manual choice starts SIPSettings; that started intent is used to build the settings
        // screen.
        setup.manualConfigButton.performClick();
        SIPSettings settings = Robolectric.buildActivity(SIPSettings.class, shadowOf(setup).getNextStartedActivity()).setup().get();
        ((EditText) settings.findViewById(R.id.settings_domain_edit)).setText("sip.example");
        ((EditText) settings.findViewById(R.id.settings_username_edit)).setText("alice");
        ((EditText) settings.findViewById(R.id.settings_password_edit)).setText("secret");
        // Submitting saves account 1 with regUri built from the domain as "sip:sip.example:5060",
        // then opens home.
        settings.findViewById(R.id.settings_btnsubmit).performClick();
        assertEquals(SipHome.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        SipProfile saved = SipProfile.getProfileFromDbId(settings, 1, DBProvider.ACCOUNT_FULL_PROJECTION);
        assertEquals("alice", saved.username);
        assertEquals("sip:sip.example:5060", saved.regUri);
    }

    @Test
    public void savedAccountOpensHome() throws Exception {
        SipProfile profile = new SipProfile();
        profile.username = "alice";
        profile.regUri = "sip:sip.example:5060";
        // With an account already saved, Splash goes straight to home, finishes itself and shows
        // no dialog.
        RuntimeEnvironment.getApplication().getContentResolver().insert(SipProfile.ACCOUNT_URI, profile.getDbContentValues());
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class);
        ProvisioningTest.wifiOnly(controller.get());
        Splash splash = controller.setup().get();
        Intent next = route(splash);
        assertEquals(SipHome.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void day29ShowsNoticeOnceThenRoutes() throws Exception {
        // On day 29, remainingDays is 29, a toast says the trial ends in 1 day, and "20days" is
        // stored as true. With no account saved, routing still goes on to ConfigSetup.
        installedDaysAgo(29);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = route(splash);
        assertEquals(29, Splash.remainingDays);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("trial period ends in 1 "));
        assertTrue(new PreferenceStore(splash).getBoolean("20days", false));
        assertEquals(ConfigSetup.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void day30ShowsExpiredAndGoesNoFurther() throws Exception {
        // On day 30, route gets null because the expiry dialog is showing. Pressing OK on it still
        // starts no activity.
        installedDaysAgo(30);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertNull(route(splash));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_alert_title)).getText().toString()
                .contains("Your trial period has expired"));
        dialog.findViewById(R.id.btn_alert_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
