/*
 * Lets the user choose which of three audio codec rows (G711, GSM, iLBC) are enabled. The choices
 * are kept as booleans in the "Codec_Pref" SharedPreferences, keyed by the stack's codec names.
 * onCreate seeds defaults, fills the static selectedCodecs once, and shows the rows through
 * CodecListAdapter, with item clicks going to CodecItemClickListener. On back, when changed is
 * true, each row's state becomes nb/wb priority strings written through CodecConfigWriter, with
 * "0" for unchecked rows. applyCodecPriorities then pushes the priorities and frames-per-packet
 * into pjsua, and the SIP service reloads and restarts.
 */
package com.app.mocfivebeta.ui.more;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.api.CodecHelper;
import com.app.mocfivebeta.api.SipProfile;
import com.app.mocfivebeta.db.DBProvider;
import com.app.mocfivebeta.service.ServiceException;
import com.app.mocfivebeta.ui.SipHome;
import com.app.mocfivebeta.utils.AppLog;
import com.app.mocfivebeta.utils.CodecConfigWriter;
import com.app.mocfivebeta.utils.PreferenceStore;

import java.util.ArrayList;

import org.pjsip.pjsua.pj_str_t;
import org.pjsip.pjsua.pjsua;

public class CodecSettings extends Activity {
	ListView codecListView;
	/**
	 * Static, so it is shared by every instance in the process. It is filled once under its own
	 * lock in onCreate and walked under the same lock in applyCodecPriorities.
	 */
	private static ArrayList<String> selectedCodecs = new ArrayList<String>();
	private static ArrayList<String> allCodecs = new ArrayList<String>();
	/**
	 * Marks the one-time fill of selectedCodecs. Once true it stays true for the life of the
	 * process.
	 */
	private static boolean codecsLoaded = false;
	ArrayAdapter codecAdapter;
	
	boolean changed =  false;
	SipProfile sipProfile;
	SharedPreferences codecPrefs;
	public PreferenceStore prefs;
	/**
	 * Does nothing unless the codec list is loaded and a network is active. The network type and
	 * subtype select a band key, whose stored prefix defaults to "wb". Each codec's priority is
	 * read with a default of "-1". A negative value leaves pjsua's own priority unchanged, while 0
	 * and above are sent. Frames per packet are set only when a stored value is above 0.
	 */
	final void applyCodecPriorities() throws ServiceException {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		
		prefs.putBoolean("FirstLanch", true);

		synchronized (selectedCodecs) {
			if (codecsLoaded) {
				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				if (activeNetwork != null) {
					StringBuilder msg = new StringBuilder();
					StringBuilder msgv = new StringBuilder();
					msg.append("Audio codecs : ");
					msgv.append("Video codecs : ");

					String prefix = CodecHelper.getBandTypeKey(
							activeNetwork.getType(),
							activeNetwork.getSubtype());
					String defaultPrefix = prefs.getString(
							prefix, "wb");
					// Taking the same monitor a second time is allowed because Java locks are
					// reentrant, so the nested block does not deadlock.
					synchronized (selectedCodecs) {
						for (String codec : selectedCodecs) {
							short priority = prefs.getCodecPriority(codec,
									defaultPrefix, "-1");
							appendCodecInfo(msg, codec, priority);
							
							pj_str_t codecPj =  pjsua.pj_str_copy(codec);
							
							if (priority >= 0) {
								pjsua.codec_set_priority(codecPj, priority);
							}
							
							prefix = CodecHelper.getCodecKey(codec, "fpp");
							
							Integer fpp =  CodecHelper.getPreferenceInt(getApplicationContext(), prefix);
							if (fpp != null && fpp.intValue() >0) {
								// Applied even if the codec is disabled
								pjsua.codec_set_frames_per_packet(codecPj, fpp);
							}
							
							

						}
					}
					AppLog.log("Audio codecs", msg.toString());
				}
			}
		}
	}

	/**
	 * Appends only when the priority is above 0 and the log level is at least 4. For example, PCMU
	 * at 105 adds "PCMU/8000/1 (105) - ".
	 */
	private void appendCodecInfo(StringBuilder msg, String codec, short p) {
		if (p > 0 && AppLog.getLogLevel() >= 4) {
			msg.append(codec);
			msg.append(" (");
			msg.append(p);
			msg.append(") - ");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.audiocodecsettings);

		codecListView = (ListView) findViewById(R.id.audiocodec_settings);
		prefs = new PreferenceStore(getApplicationContext());

		sipProfile = SipProfile.getProfileFromDbId(this, 1, DBProvider.ACCOUNT_FULL_PROJECTION);

		codecPrefs = getSharedPreferences("Codec_Pref", Context.MODE_PRIVATE);
		codecPrefs.getInt("Codec_size", 0);
		
		ImageView backButton = (ImageView) findViewById(R.id.img_back);

		backButton.setOnClickListener(new SaveCodecSettingsListener(this));
		// These are display names. Each adapter item plus "/8000/1" forms its SharedPreferences
		// key, so "GSM" maps to "GSM/8000/1".
		codecNames.add("G711");
		codecNames.add("GSM");
		codecNames.add("iLBC");
		synchronized (selectedCodecs) {
			if (!codecsLoaded) {
				// The stack's names of the codecs this screen sets priorities for.
				selectedCodecs.add("PCMU/8000/1");
				selectedCodecs.add("PCMA/8000/1");
				selectedCodecs.add("GSM/8000/1");
				selectedCodecs.add("iLBC/8000/1");
				codecsLoaded = true;
			}
		}
		SharedPreferences.Editor editor = codecPrefs.edit();
		
		// Each key is written back with its current value or its default. A first run therefore
		// enables PCMU, PCMA and G711 and disables GSM and iLBC, while later runs keep the user's
		// choices.
		editor.putBoolean("PCMU/8000/1", codecPrefs.getBoolean("PCMU/8000/1", true));
		editor.putBoolean("PCMA/8000/1", codecPrefs.getBoolean("PCMA/8000/1", true));
		editor.putBoolean("G711/8000/1", codecPrefs.getBoolean("G711/8000/1", true));
		editor.putBoolean("GSM/8000/1", codecPrefs.getBoolean("GSM/8000/1", false));
		editor.putBoolean("iLBC/8000/1", codecPrefs.getBoolean("iLBC/8000/1", false));
		editor.commit();

		codecAdapter = new CodecListAdapter(this, this,
	              R.layout.list_item_checkable, R.id.codec_title,
	              codecNames);
	    codecListView.setAdapter(codecAdapter);
	    
		codecListView.setOnItemClickListener(new CodecItemClickListener(this));
		
	}

	/**
	 * An instance field initialised before onCreate runs, so every new activity starts with an
	 * empty list that gets exactly three names.
	 */
	ArrayList codecNames = new ArrayList();
	
	@Override
	public void onBackPressed() {
		
		if(changed) {
			CodecConfigWriter codecConigWriter = new CodecConfigWriter(getApplicationContext());
			// The count comes from the adapter, but the loop acts only on positions 0, 1 and 2.
			int codecSize = codecAdapter.getCount();
			SharedPreferences.Editor editor = codecPrefs.edit();
			editor.putInt("Codec_size", codecSize);
			int codecCount = 0;
			for (int i = 0; i < codecSize; i++) {
				// Position 0 (G711) drives both PCMU (nb 100, wb 105) and PCMA (nb 90, wb 95). GSM
				// gets 80/85 and iLBC 70/75, so wb is always 5 above nb and the G711 pair ranks
				// highest. An unchecked row writes "0" for both bands.
				if (i == 0) {
					if (codecPrefs.getBoolean(codecAdapter.getItem(0)+"/8000/1", false)) {
						codecCount++;
						codecConigWriter.setCodecPriority("PCMU/8000/1", "nb", "100");
						codecConigWriter.setCodecPriority("PCMU/8000/1", "wb", "105");
						prefs.putBoolean("PCMU", true);
					} else {
						codecConigWriter.setCodecPriority("PCMU/8000/1", "nb", "0");
						codecConigWriter.setCodecPriority("PCMU/8000/1", "wb", "0");
						prefs.putBoolean("PCMU", false);
					}
					// The C0 to C3 name slots are written whether or not the codec is enabled.
					editor.putString("C0", "PCMU");
					if (codecPrefs.getBoolean(codecAdapter.getItem(0)+"/8000/1", false)) {
						codecCount++;
						codecConigWriter.setCodecPriority("PCMA/8000/1", "nb", "90");
						codecConigWriter.setCodecPriority("PCMA/8000/1", "wb", "95");
						prefs.putBoolean("PCMA", true);
					} else {
						codecConigWriter.setCodecPriority("PCMA/8000/1", "nb", "0");
						codecConigWriter.setCodecPriority("PCMA/8000/1", "wb", "0");
						prefs.putBoolean("PCMA", false);
					}
					editor.putString("C1", "PCMA");
				} else if (i == 1) {
					if (codecPrefs.getBoolean(codecAdapter.getItem(1)+"/8000/1", false)) {
						codecConigWriter.setCodecPriority(codecAdapter.getItem(1)+"/8000/1", "nb", "80");
						codecConigWriter.setCodecPriority(codecAdapter.getItem(1)+"/8000/1", "wb", "85");
						codecCount++;
						prefs.putBoolean("GSM", true);
					} else {
						codecConigWriter.setCodecPriority((codecAdapter.getItem(1))+"/8000/1", "nb", "0");
						codecConigWriter.setCodecPriority((codecAdapter.getItem(1))+"/8000/1", "wb", "0");
						prefs.putBoolean("GSM", false);
					}
					editor.putString("C2", (String)codecAdapter.getItem(1));
				} else if (i == 2) {
					if (codecPrefs.getBoolean(codecAdapter.getItem(2)+"/8000/1", false)) {
						codecConigWriter.setCodecPriority(codecAdapter.getItem(2)+"/8000/1", "nb", "70");
						codecConigWriter.setCodecPriority(codecAdapter.getItem(2)+"/8000/1", "wb", "75");
						codecCount++;
						prefs.putBoolean("iLBC", true);
					} else {
						codecConigWriter.setCodecPriority(codecAdapter.getItem(2)+"/8000/1", "nb", "0");
						codecConigWriter.setCodecPriority(codecAdapter.getItem(2)+"/8000/1", "wb", "0");
						prefs.putBoolean("iLBC", false);
					}
					editor.putString("C3", (String)codecAdapter.getItem(2));
				}
			}
			editor.commit();
			// A zero count means no row is checked. The commit above has already run, but the
			// activity stays open and shows a toast.
			if(codecCount!=0) {
				try {
					// A ServiceException is ignored and the service reload below still runs.
					applyCodecPriorities();
				} catch (ServiceException e) {
				}
		    	// Reload and restart happen only when the profile id is not -1 and
		    	// SipHome.sipService is set. A RemoteException is printed and the activity still
		    	// finishes.
		    	if (sipProfile.id != -1L && SipHome.sipService!=null) {
					try {
						SipHome.sipService.reloadSettings();
						SipHome.sipService.restartSipStack();
					} catch (RemoteException e) {
						e.printStackTrace();
					} 
				}
				super.onBackPressed();
			}else {
				Toast.makeText(getApplicationContext(), "Please select at least one codec", Toast.LENGTH_LONG).show();
			}
		}else {
			super.onBackPressed();
		}
	
	}
}
