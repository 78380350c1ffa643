/*
 * Exercises the account screen, the five settings screens it opens, and the PreferenceStore they
 * share. One test walks the account form's alerts field by field, and another checks which screen
 * each row opens. The third sets values on each settings screen and checks their validation
 * toasts. It then submits the account and reads back the stored SipProfile, pjsua's codec map and
 * the network list, to see the earlier choices carried through.
 */
package com.app.mocfivebeta.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.api.SipProfile;
import com.app.mocfivebeta.db.DBProvider;
import com.app.mocfivebeta.utils.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.pjsip.pjsua.pjsua;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeSettingsTest {

    /**
     * These are the same preferences the screens write, so each check reads what a screen saved.
     */
    private final PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Each submit shows a new alert, so reading the latest one right after a click gives that
     * click's message.
     */
    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().trim();
    }

    @Test
    public void accountScreenAlertsOnMissingOrInvalidFields() {
        SIPSettings screen = Robolectric.buildActivity(SIPSettings.class).setup().get();
        View submit = screen.findViewById(R.id.settings_btnsubmit);
        // Each pass fills one more field, so the alerts arrive in the order the form checks them:
        // domain, username, password, then the credentials.
        submit.performClick();
        assertEquals("Please enter the Domain", alert());
        type(screen, R.id.settings_domain_edit, "sip.example");
        submit.performClick();
        assertEquals("Please enter the Username", alert());
        type(screen, R.id.settings_username_edit, "al ice");
        submit.performClick();
        assertEquals("Please enter the Password", alert());
        type(screen, R.id.settings_password_edit, "secret");
        submit.performClick();
        assertEquals("Please enter the valid credentials", alert());
    }

    @Test
    public void rowsOpenTheFiveSettingsScreens() {
        SIPSettings screen = Robolectric.buildActivity(SIPSettings.class).setup().get();
        int[] rows = {R.id.networksettings_relative, R.id.audiosettings_relative, R.id.encryptionsettings_relative,
                R.id.sipsettings_relative, R.id.callsettings_relative};
        Class<?>[] opened = {NetworkSettingsList.class, CodecSettings.class, EncryptionSettings.class,
                SIPAccountSettings.class, CallSettings.class};
        // rows and opened are parallel arrays. getNextStartedActivity consumes each intent, so
        // every pass reads only the screen its own click opened.
        for (int i = 0; i < rows.length; i++) {
            screen.findViewById(rows[i]).performClick();
            assertEquals(opened[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void settingsScreensSaveWhatTheyShowAndTheAccountUsesIt() {
        NetworkSettingsList network = Robolectric.buildActivity(NetworkSettingsList.class).setup().get();
        network.findViewById(R.id.rb_tcp).performClick();
        // The TCP choice is stored as "2" under the key spelled trasport_type.
        assertEquals("2", prefs.getString("trasport_type", ""));

        EncryptionSettings encryption = Robolectric.buildActivity(EncryptionSettings.class).setup().get();
        CheckBox srtp = encryption.findViewById(R.id.check_encryption);
        // While the transport is TCP, the encryption row refuses with a toast and SRTP stays off.
        encryption.findViewById(R.id.rl_encryption).performClick();
        assertFalse(srtp.isChecked());
        assertEquals("Set transport to TLS first if you want to use this feature", ShadowToast.getTextOfLatestToast());
        network.findViewById(R.id.rb_tls).performClick();
        // A new network screen is set up after the TLS click, before enable_tls is checked.
        Robolectric.buildActivity(NetworkSettingsList.class).setup();
        assertTrue(prefs.getBoolean("enable_tls", false));
        // Once TLS is chosen, the same row click turns SRTP on and stores "2" as use_srtp.
        encryption.findViewById(R.id.rl_encryption).performClick();
        assertTrue(srtp.isChecked());
        assertEquals("2", prefs.getString("use_srtp", ""));

        SIPAccountSettings account = Robolectric.buildActivity(SIPAccountSettings.class).setup().get();
        // An 11-digit expiry is outside 60 to 3600, so back is refused with a toast and the screen
        // stays open.
        type(account, R.id.registrationexpiry_edit, "99999999999");
        account.findViewById(R.id.img_back).performClick();
        assertFalse(account.isFinishing());
        assertEquals("Please enter Registration Expiry value in between 60 to 3600", ShadowToast.getTextOfLatestToast());
        type(account, R.id.registrationexpiry_edit, "120");
        // With registration expiry now valid, the toast names session expiry, the next field
        // checked, which is empty here.
        type(account, R.id.sessionexpiry_edit, "");
        type(account, R.id.keepaliveexpiry_edit, "-");
        account.onBackPressed();
        assertFalse(account.isFinishing());
        assertEquals("Please enter Session Expiry value in between 90 to 3600", ShadowToast.getTextOfLatestToast());
        type(account, R.id.sessionexpiry_edit, "300");
        type(account, R.id.keepaliveexpiry_edit, "60");
        // With all three values in range, back saves them and finishes. "120" is stored under
        // rereg.
        account.onBackPressed();
        assertTrue(account.isFinishing());
        assertEquals("120", prefs.getString("rereg", ""));

        CallSettings calls = Robolectric.buildActivity(CallSettings.class).setup().get();
        // The dash makes "12-34" invalid, while "*97" is accepted below, so a leading star is
        // allowed.
        type(calls, R.id.voicemail_edit, "12-34");
        calls.onBackPressed();
        assertEquals("Please enter a valid number", ShadowToast.getTextOfLatestToast());
        type(calls, R.id.voicemail_edit, "*97");
        calls.findViewById(R.id.img_back).performClick();
        assertEquals("*97", prefs.getString("voicemail", ""));

        CodecSettings codecs = Robolectric.buildActivity(CodecSettings.class).setup().get();
        ListView list = codecs.findViewById(R.id.audiocodec_settings);
        // Clicking the second codec row and leaving stores GSM at 80 and PCMU at 100 for nb.
        // pjsua's package-private codec map, read by reflection, holds 85 for GSM.
        shadowOf(list).performItemClick(1);
        codecs.onBackPressed();
        assertTrue(codecs.isFinishing());
        assertEquals(80, prefs.getCodecPriority("GSM/8000/1", "nb", "-1"));
        assertEquals(100, prefs.getCodecPriority("PCMU/8000/1", "nb", "-1"));
        Map<String, Short> stack = ReflectionHelpers.getStaticField(pjsua.class, "codecPriorities");
        assertEquals(Short.valueOf((short) 85), stack.get("GSM/8000/1"));

        SIPSettings screen = Robolectric.buildActivity(SIPSettings.class).setup().get();
        // Transport 3 and useSrtp 2 on the saved profile come from the TLS and SRTP choices made
        // above. Timeouts 120 and 60 come from the account screen, and the domain keeps its port.
        type(screen, R.id.settings_domain_edit, "sip.example:5080");
        type(screen, R.id.settings_username_edit, "alice");
        type(screen, R.id.settings_password_edit, "secret");
        screen.findViewById(R.id.settings_btnsubmit).performClick();
        // Database id 1 is the profile this submit inserted. The full projection fills the
        // transport, SRTP and timer fields read below.
        SipProfile saved = SipProfile.getProfileFromDbId(screen, 1, DBProvider.ACCOUNT_FULL_PROJECTION);
        assertEquals(3, saved.transport.intValue());
        assertEquals(2, saved.useSrtp);
        assertEquals(120, saved.regTimeout);
        assertEquals(60, saved.kaInterval);
        ListView rows = Robolectric.buildActivity(NetworkSettingsList.class).setup().get().getListView();
        for (int i = 0; i < 3; i++) // UDP, TCP, TLS: only the account's transport is checked
            assertEquals(i == 2, ((CheckBox) rows.getAdapter().getView(i, null, rows).findViewById(R.id.dontdistrub_check)).isChecked());
    }
}
