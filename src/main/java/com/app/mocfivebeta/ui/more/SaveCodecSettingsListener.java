/*
 * Turns the checkbox choices kept by CodecSettings into codec priorities and saved flags when the
 * save button is pressed. If nothing was toggled, it just closes the screen. Otherwise it walks
 * the first three adapter rows, writing a priority pair per codec through CodecConfigWriter, a
 * flag per codec to settings.prefs, and the row names to codecPrefs. When at least one codec is
 * enabled, it applies the priorities, reloads and restarts the SIP stack when the profile id is
 * not -1, and closes; with none enabled it stays open.
 */
package com.app.mocfivebeta.ui.more;

import android.content.SharedPreferences;
import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import com.app.mocfivebeta.service.ServiceException;
import com.app.mocfivebeta.ui.SipHome;
import com.app.mocfivebeta.utils.CodecConfigWriter;

class SaveCodecSettingsListener implements View.OnClickListener {
	
    /** The codec settings. */
    final CodecSettings settings;

    /**
     * Instantiates a new save codec settings listener.
     * 
     * @param codecSettings the codec settings
     */
    SaveCodecSettingsListener(CodecSettings codecSettings) {
        this.settings = codecSettings;
    }

    /**
     * On click of SaveCodecSettings Button modified codec settings will be saved.
     * 
     * @param view the view
     * 
     * (non-Javadoc)
     * 
     * @see
     * android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(View view) {
        // changed is set by CodecItemClickListener whenever a row is toggled; untouched settings
        // skip all writes.
        if (settings.changed)
        {
            CodecConfigWriter codecconfig;
            codecconfig = new CodecConfigWriter(settings.getApplicationContext());
            int count = settings.codecAdapter.getCount();
            SharedPreferences.Editor editor = settings.codecPrefs.edit();
            // Codec_size stores the adapter's full row count, while only rows 0 to 2 are handled
            // below.
            editor.putInt("Codec_size", count);
            // Number of enabled codecs
            int codecCount = 0;
            // Rows at index 3 and above match no branch, so they get no priority, flag or name
            // entry.
            for (int i = 0; i < count; i++)
            {
                // Row 0 sets priorities and flags for both PCMU and PCMA and records them as C0
                // and C1, so row 1 is saved as C2 and row 2 as C3.
                if(i == 0)
                {
                    if(settings.codecPrefs.getBoolean(settings.codecAdapter.getItem(0)+"/8000/1", false))
                    {
                        codecCount++;
                        // An enabled codec gets a narrowband priority and a wideband priority five
                        // higher. The values step down by ten per codec: PCMU 100/105, PCMA 90/95,
                        // row 1 80/85, row 2 70/75, so earlier rows rank higher. A disabled codec
                        // gets 0 for both.
                        codecconfig.setCodecPriority("PCMU/8000/1", "nb", "100");
                        codecconfig.setCodecPriority("PCMU/8000/1", "wb", "105");
                        settings.prefs.putBoolean("PCMU", true);
                    } else
                    {
                        settings.prefs.putBoolean("PCMU", false);
                        codecconfig.setCodecPriority("PCMU/8000/1", "nb", "0");
                        codecconfig.setCodecPriority("PCMU/8000/1", "wb", "0");
                    }
                    editor.putString("C0", "PCMU");
                    if(settings.codecPrefs.getBoolean(settings.codecAdapter.getItem(0)+"/8000/1", false))
                    {
                        codecCount++;
                        codecconfig.setCodecPriority("PCMA/8000/1", "nb", "90");
                        codecconfig.setCodecPriority("PCMA/8000/1", "wb", "95");
                        settings.prefs.putBoolean("PCMA", true);
                    } else
                    {
                        codecconfig.setCodecPriority("PCMA/8000/1", "nb", "0");
                        codecconfig.setCodecPriority("PCMA/8000/1", "wb", "0");
                        settings.prefs.putBoolean("PCMA", false);
                    }
                    editor.putString("C1", "PCMA");
                } else
                if(i == 1)
                {
                    if(settings.codecPrefs.getBoolean(settings.codecAdapter.getItem(1)+"/8000/1", false))
                    {
                        codecconfig.setCodecPriority(settings.codecAdapter.getItem(1)+"/8000/1", "nb", "80");
                        codecconfig.setCodecPriority(settings.codecAdapter.getItem(1)+"/8000/1", "wb", "85");
                        codecCount++;
                        settings.prefs.putBoolean("GSM", true);
                    } else
                    {
                        codecconfig.setCodecPriority(settings.codecAdapter.getItem(1)+"/8000/1", "nb", "0");
                        codecconfig.setCodecPriority(settings.codecAdapter.getItem(1)+"/8000/1", "wb", "0");
                        settings.prefs.putBoolean("GSM", false);
                    }
                    editor.putString("C2", (String)settings.codecAdapter.getItem(1));
                } else
                if(i == 2)
                {
                    if(settings.codecPrefs.getBoolean(settings.codecAdapter.getItem(2)+"/8000/1", false))
                    {
                        codecconfig.setCodecPriority(settings.codecAdapter.getItem(2)+"/8000/1", "nb", "70");
                        codecconfig.setCodecPriority(settings.codecAdapter.getItem(2)+"/8000/1", "wb", "75");
                        codecCount++;
                        settings.prefs.putBoolean("iLBC", true);
                    } else
                    {
                        codecconfig.setCodecPriority(settings.codecAdapter.getItem(2)+"/8000/1", "nb", "0");
                        codecconfig.setCodecPriority(settings.codecAdapter.getItem(2)+"/8000/1", "wb", "0");
                        settings.prefs.putBoolean("iLBC", false);
                    }
                    editor.putString("C3", (String)settings.codecAdapter.getItem(2));
                }
            }
            // Row names and size are committed before the count check, so they are saved, as are
            // the flags and priorities, even when the toast below keeps the screen open.
            editor.commit();
            // codecCount counts enabled codecs: only row 1 checked gives 1, row 0 alone gives 2,
            // and nothing checked gives 0.
            if(codecCount == 0)
            {
                // The screen stays open so a codec can be enabled.
                Toast.makeText(settings.getApplicationContext(), "Please select at least one codec", Toast.LENGTH_LONG).show();
            } else
            {
                try
                {
                    // A ServiceException from applying priorities is dropped and the save
                    // continues.
                    settings.applyCodecPriorities();                    
                }
                catch(ServiceException e) { }
              
               
                // The SIP service is told to reload settings and then restart its stack only when
                // the profile id is not -1 and SipHome holds a service; a RemoteException is
                // printed and the screen still closes.
                if(settings.sipProfile.id != -1L)
                {
                    if(SipHome.sipService != null)
                    {
                        try
                        {
                            SipHome.sipService.reloadSettings();
                            SipHome.sipService.restartSipStack();
                        }
                        catch (RemoteException e)
                        {
                           e.printStackTrace();
                        }
                    }
                }
                settings.finish();
            }
        } else
        {
            settings.finish();
        }
    }
}
