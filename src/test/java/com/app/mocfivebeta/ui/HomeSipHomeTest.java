package com.app.mocfivebeta.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabWidget;
import android.widget.TextView;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.utils.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.TimeApi;

@RunWith(RobolectricTestRunner.class)
public class HomeSipHomeTest {

    @After
    public void tearDown() {
        Splash.remainingDays = 0;
        SipHome.activeCallCount = 0;
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tv_alert_title)).getText().toString();
    }

    /** Lets the disconnect thread finish the home screen. */
    private static boolean finishes(SipHome home) throws InterruptedException {
        for (int i = 0; i < 100 && !home.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return home.isFinishing();
    }

    @Test
    public void fourTabsOpeningOnDialpad() {
        SipHome home = Robolectric.buildActivity(SipHome.class).setup().get();
        TabWidget tabs = SipHome.tabHost.getTabWidget();
        String[] titles = {"Recents", "Contacts", "Dialpad", "More"};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tabTitleText)).getText());
        }
        assertEquals(2, SipHome.tabHost.getCurrentTab());
        assertEquals("0", new PreferenceStore(home).getString("set_tab", "1"));
    }

    @Test
    public void backWarnsDuringCallElseAsksThenQuits() throws Exception {
        SipHome home = Robolectric.buildActivity(SipHome.class).setup().get();
        home.sendBroadcast(new Intent("com.app.mocfivebeta.CallCount").putExtra("CALLCOUNT", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        home.onBackPressed();
        assertEquals("Please disconnect the call first", dialogText());

        home.sendBroadcast(new Intent("com.app.mocfivebeta.CallCount").putExtra("CALLCOUNT", "0"));
        shadowOf(Looper.getMainLooper()).idle();
        home.onBackPressed();
        assertEquals(home.getString(R.string.disconnect_and_incoming_explaination), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_cancel).performClick();
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
        assertTrue(new PreferenceStore(home).getBoolean("has_been_quit", false));
        assertTrue(finishes(home));
    }

    @Test
    public void menuExitQuits() throws Exception {
        SipHome home = Robolectric.buildActivity(SipHome.class).setup().get();
        shadowOf(home).clickMenuItem(4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.findViewById(R.id.btn_alert_ok).performClick();
            assertFalse(dialog.isShowing());
        }
        assertTrue(finishes(home));
    }

    @Test
    public void recheckOnDay30ShowsExpiredAndQuits() throws Exception {
        TimeApi.start();
        HomeSplashTest.installedDaysAgo(30);
        Splash.remainingDays = 29;
        SipHome home = Robolectric.buildActivity(SipHome.class).setup().get();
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
