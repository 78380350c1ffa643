package com.app.mocfivebeta.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.app.mocfivebeta.api.CodecHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FoundationPreferenceStoreTest {

    @Test
    public void valuesWrittenThroughOneClassReadBackThroughTheOthers() {
        Context ctx = RuntimeEnvironment.getApplication();
        new CodecConfigWriter(ctx).setCodecPriority("PCMU/8000/1", "wb", "105");
        PreferenceStore prefs = new PreferenceStore(ctx);
        assertEquals(105, prefs.getCodecPriority("PCMU/8000/1", "wb", "-1"));
        assertEquals(-1, prefs.getCodecPriority("PCMU/8000/1", "nb", "-1"));

        prefs.putString("totalCalls", "2");
        prefs.putBoolean("tcp", true);
        assertEquals("2", new CodecConfigWriter(ctx).getString("totalCalls", "0"));
        assertEquals(true, new PreferencesWrapper(ctx).getBoolean("tcp", false));
    }

    @Test
    public void writeConfigTurnsPacketTimeIntoFramesPerPacket() {
        Context ctx = RuntimeEnvironment.getApplication();
        String key = CodecHelper.getCodecKey("GSM/8000/1", "fpp");
        assertNull(CodecHelper.getPreferenceInt(ctx, key));
        CodecConfigWriter writer = new CodecConfigWriter(ctx);
        writer.putString("ptime", "40");
        writer.writeConfig();
        assertEquals(Integer.valueOf(2), CodecHelper.getPreferenceInt(ctx, key));
    }

    @Test
    public void bandKeyFollowsTheNetwork() {
        assertEquals("band_for_wifi", CodecHelper.getBandTypeKey(ConnectivityManager.TYPE_WIFI, 0));
        assertEquals("band_for_edge", CodecHelper.getBandTypeKey(ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_EDGE));
        assertEquals("band_for_3g", CodecHelper.getBandTypeKey(ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_UMTS));
        assertEquals("band_for_other", CodecHelper.getBandTypeKey(ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE));
    }
}
