/*
 * Settings screen that lists four fixed audio codec names through AudioCodecAdapter, with the back
 * button and item clicks handled by separate listener classes. onCreate builds the views, reads
 * the API and OAuth token settings from PreferenceStore and fills the codec list. onResume hides
 * the keyboard again, loads the account profile with database id 1 and swaps in a new adapter over
 * the same list.
 */
package com.app.mocfivebeta.ui.more;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.api.SipProfile;
import com.app.mocfivebeta.db.DBProvider;
import com.app.mocfivebeta.sip.SipAccountClient;
import com.app.mocfivebeta.utils.PreferenceStore;

import java.util.ArrayList;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class AudioCodecSettingsList extends ListActivity {
	public static String DEFAULT_VALUE = "0";
	private boolean dualPane;
	private InputMethodManager inputMethodManager;
	private SipProfile profile;
	RelativeLayout contactsLayout;
	ListView codecListView;
	ArrayList codecs = new ArrayList();
	Button refreshButton;
	PreferenceStore preferences;
	String apiTarget;
	String tokenUrl;
	String tokenUser;
	String tokenPassword;
	String oauthClientId;
	String oauthSecret;
	boolean codecsEdited = false;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 only logs; every result is still passed on to the superclass.
		if (requestCode == 0) {
			try {
				System.out.println("EMIAL SENDED");
			} catch (IllegalStateException ex) {
				System.out.println("EMIAL SENDED ERROR");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.audiocodecsettings);
		dualPane = getResources().getBoolean(R.bool.use_dual_panes);
		// permitAll lifts all StrictMode thread checks, so disk or network work on the main thread
		// raises no policy violation.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();

		StrictMode.setThreadPolicy(policy);
		contactsLayout = (RelativeLayout) findViewById(R.id.relative_contacts);

		refreshButton = (Button) findViewById(R.id.btn_refresh_ansRule);
		// The refresh button stays hidden but still supplies the window token used to hide the
		// keyboard here and in onResume.
		refreshButton.setVisibility(View.GONE);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(
					refreshButton.getWindowToken(), 0);
		}

		// Each value falls back to the matching SipAccountClient default when nothing is stored
		// under its key.
		preferences = new PreferenceStore(getApplicationContext());
		apiTarget = preferences.getString("APItarget",
				SipAccountClient.DEFAULT_API_TARGET);
		oauthClientId = preferences.getString("OAuthClientId",
				SipAccountClient.DEFAULT_OAUTH_CLIENT_ID);
		oauthSecret = preferences.getString("OAuthSecret",
				SipAccountClient.DEFAULT_OAUTH_SECRET);
		tokenUrl = preferences.getString("Token_url",
				SipAccountClient.DEFAULT_TOKEN_URL);
		tokenUser = preferences.getString("Token_un",
				SipAccountClient.DEFAULT_TOKEN_USERNAME);
		tokenPassword = preferences.getString("Token_pw",
				SipAccountClient.DEFAULT_TOKEN_PASSWORD);

		// The order added here is the row order the adapter shows.
		codecs.clear();
		codecs.add("PCMU");
		codecs.add("PCMA");
		codecs.add("GSM");
		codecs.add("iLBC");
		codecListView = getListView();
		codecListView.setVerticalFadingEdgeEnabled(true);
		// In dual-pane layouts one row can be checked and rows do not take focus; otherwise there
		// is no choice mode and child views can take focus.
		if (dualPane) {
			codecListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			codecListView.setItemsCanFocus(false);
		} else {
			codecListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
			codecListView.setItemsCanFocus(true);
		}

		((ImageView) findViewById(R.id.img_back))
				.setOnClickListener(new AudioCodecFinishListener(this));

		codecListView.setClickable(true);

		codecListView.setOnItemClickListener(new AudioCodecItemClickListener(this));

		AudioCodecAdapter cadp = new AudioCodecAdapter(getApplicationContext(), codecs);
		setListAdapter(cadp);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(
					refreshButton.getWindowToken(), 0);
		}
		// The profile is read from the database on every resume, always for account id 1, with the
		// full account projection.
		profile = SipProfile.getProfileFromDbId(this, 1L, DBProvider.ACCOUNT_FULL_PROJECTION);
		// A new adapter on each resume makes the list redraw from the current codecs list.
		AudioCodecAdapter cadp = new AudioCodecAdapter(getApplicationContext(), codecs);
		setListAdapter(cadp);
	}
}
