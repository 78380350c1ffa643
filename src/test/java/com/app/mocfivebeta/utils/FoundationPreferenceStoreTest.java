/*
 * Checks that CodecConfigWriter and PreferenceStore share codec settings. A priority written by
 * the writer is read by the store, and writeConfig turns a stored packet time into a
 * frames-per-packet value, checked for GSM.
 */
package com.app.mocfivebeta.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.app.mocfivebeta.api.CodecHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FoundationPreferenceStoreTest {

    @Test
    public void codecPriorityWrittenByTheCodecWriterIsReadByTheStore() {
        Context ctx = RuntimeEnvironment.getApplication();
        new CodecConfigWriter(ctx).setCodecPriority("PCMU/8000/1", "wb", "105");
        PreferenceStore prefs = new PreferenceStore(ctx);
        // The band is part of the key: wb returns 105, while nb falls back to the passed default
        // of -1.
        assertEquals(105, prefs.getCodecPriority("PCMU/8000/1", "wb", "-1"));
        assertEquals(-1, prefs.getCodecPriority("PCMU/8000/1", "nb", "-1"));
    }

    @Test
    public void writeConfigTurnsPacketTimeIntoFramesPerPacket() {
        Context ctx = RuntimeEnvironment.getApplication();
        String key = CodecHelper.getCodecKey("GSM/8000/1", "fpp");
        // Null before writeConfig shows that the value below comes from that call.
        assertNull(CodecHelper.getPreferenceInt(ctx, key));
        CodecConfigWriter writer = new CodecConfigWriter(ctx);
        writer.putString("ptime", "40");
        writer.writeConfig();
        // A 40 ms ptime gives 2 frames for GSM/8000/1, whose frames last 20 ms each.
        assertEquals(Integer.valueOf(2), CodecHelper.getPreferenceInt(ctx, key));
    }
}
