/*
 * Shows the transport screen: a list of UDP, TCP and TLS rows drawn by NetworkTransportAdapter,
 * plus three radio buttons. onCreate loads account 1 from the database and lets a pending
 * trasport_type preference override its transport. It then marks the matching button with the
 * active drawable and sets enable_tls to match. The item listener, the back listener and the three
 * radio listeners each receive this activity and work on its prefs and fields, and the radio
 * listeners also share the active and normal drawables. onResume puts in a new adapter over the
 * same protocols list.
 */
package com.app.mocfivebeta.ui.more;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.api.SipProfile;
import com.app.mocfivebeta.db.DBProvider;
import com.app.mocfivebeta.sip.SipAccountClient;
import com.app.mocfivebeta.utils.PreferenceStore;

import java.util.ArrayList;

/**
 * 
 *This class displays the Network Settings
 *
 */

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class NetworkSettingsList extends ListActivity {

	PreferenceStore prefs;

	ListView listView;

	/**
	 * Read from a boolean resource; it chooses between single-choice rows that cannot take focus
	 * and no-choice rows that can.
	 */
	private boolean useDualPanes;
	private SipProfile sipProfile;
	ArrayList protocols = new ArrayList();
	RelativeLayout contactsLayout;
	Button refreshButton;
	private InputMethodManager imm;

	String apiTarget, oauthClientId, oauthSecret, tokenUrl, tokenUserName,
			tokenPassword;
	RadioGroup transport_radioGroup;
	RadioButton udp_check, tcp_check, tls_check;
	boolean transportChanged = false;
	public static String defaultSetting = "0";

	/**
	 * Request code 0 only prints a line; every result, whatever its code, is then passed on to the
	 * superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			try {
				System.out.println("EMIAL SENDED");
			} catch (IllegalStateException e) {
				System.out.println("EMIAL SENDED ERROR");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	@SuppressLint("NewApi") 
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.networksettings);

		transport_radioGroup = (RadioGroup) findViewById(R.id.radio_group);


		useDualPanes = getResources().getBoolean(R.bool.use_dual_panes);

		// Always loads the account with database id 1; the transport read further down is written
		// into this object.
		sipProfile = SipProfile.getProfileFromDbId(NetworkSettingsList.this, 1,
				DBProvider.ACCOUNT_FULL_PROJECTION);
		// Permits all operations on the thread running onCreate, so StrictMode does not flag disk
		// or network work done there.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		contactsLayout = (RelativeLayout) findViewById(R.id.relative_contacts);
		refreshButton = (Button) findViewById(R.id.btn_refresh_ansRule);
		// The refresh button stays hidden and serves here only as the window token for hiding the
		// keyboard, both in onCreate and in onResume.
		refreshButton.setVisibility(View.GONE);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		if (imm != null) {
			imm.hideSoftInputFromWindow(refreshButton.getWindowToken(), 0);
		}

		prefs = new PreferenceStore(getApplicationContext());

		// Each value falls back to the matching SipAccountClient default when its key has never
		// been stored.
		apiTarget = prefs.getString("APItarget", SipAccountClient.DEFAULT_API_TARGET);
		oauthClientId = prefs.getString("OAuthClientId", SipAccountClient.DEFAULT_OAUTH_CLIENT_ID);
		oauthSecret = prefs.getString("OAuthSecret", SipAccountClient.DEFAULT_OAUTH_SECRET);
		tokenUrl = prefs.getString("Token_url", SipAccountClient.DEFAULT_TOKEN_URL);
		tokenUserName = prefs.getString("Token_un", SipAccountClient.DEFAULT_TOKEN_USERNAME);
		tokenPassword = prefs.getString("Token_pw", SipAccountClient.DEFAULT_TOKEN_PASSWORD);

		// This order fixes the row order: UDP, TCP, then Enable TLS.
		protocols.clear();
		protocols.add("UDP");
		protocols.add("TCP");
		protocols.add("Enable TLS");

		listView = getListView();
		listView.setVerticalFadingEdgeEnabled(true);
		if (useDualPanes) {
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listView.setItemsCanFocus(false);
		} else {
			listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
			listView.setItemsCanFocus(true);
		}

		ImageView backImage;
		backImage = (ImageView) findViewById(R.id.img_back);

		backImage.setOnClickListener(new NetworkSettingsCloseListener(
				NetworkSettingsList.this));

		listView.setClickable(true);
		listView.setOnItemClickListener(new NetworkSettingsItemClickListener(
				NetworkSettingsList.this));
		setListAdapter(new NetworkTransportAdapter(
				getApplicationContext(), protocols));

		udp_check = (RadioButton) this.findViewById(R.id.rb_udp);
		tcp_check = (RadioButton) this.findViewById(R.id.rb_tcp);
		tls_check = (RadioButton) this.findViewById(R.id.rb_tls);
		// Both drawables are created once and shared by the three radio listeners to mark the
		// selected and unselected buttons.
		final Drawable normal = getApplicationContext().getResources()
				.getDrawable(R.drawable.check_normal);
		final Drawable active = getApplicationContext().getResources()
				.getDrawable(R.drawable.check_active);

		// Transport: 0 or 1 = UDP, 2 = TCP, 3 = TLS
		// A choice made here and not yet submitted (pref trasport_type) wins over the saved account's.
		sipProfile.transport = Integer.valueOf(prefs.getString("trasport_type", "" + sipProfile.transport));
		// Only the button for the current transport gets the active drawable. Any other value,
		// such as 4, marks no button and leaves enable_tls as stored. Example: trasport_type "2"
		// marks TCP and stores enable_tls false.
		if (sipProfile.transport.intValue() == 0
				|| sipProfile.transport.intValue() == 1) {
			udp_check.setCompoundDrawablesWithIntrinsicBounds(null, null,
					active, null);
			prefs.putBoolean("enable_tls", false);
		} else if (sipProfile.transport.intValue() == 2) {
			tcp_check.setCompoundDrawablesWithIntrinsicBounds(null, null,
					active, null);
			prefs.putBoolean("enable_tls", false);
		} else if (sipProfile.transport.intValue() == 3) {
			tls_check.setCompoundDrawablesWithIntrinsicBounds(null, null,
					active, null);
			prefs.putBoolean("enable_tls", true);
		}

		udp_check.setOnCheckedChangeListener(new UdpCheckedListener(NetworkSettingsList.this,active,normal));
		tcp_check.setOnCheckedChangeListener(new TcpCheckedListener(NetworkSettingsList.this,active,normal));
		tls_check.setOnCheckedChangeListener(new TlsCheckedListener(NetworkSettingsList.this,active,normal));

	}

	@Override
	public void onResume() {
		super.onResume();

		if (imm != null) {
			imm.hideSoftInputFromWindow(refreshButton.getWindowToken(), 0);
		}
		// A new adapter over the same protocols list is set each time the screen comes back to the
		// front.
		setListAdapter(new NetworkTransportAdapter(getApplicationContext(), protocols));
	}

}
