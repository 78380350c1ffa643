/*
 * Edits the manual SIP account. onCreate loads account 1 and fills the domain, username, password,
 * caller ID and outbound proxy fields, or shows hints when none is stored. Each of five rows opens
 * a sub-screen for network, audio, encryption, account timers or call settings. validateAndSave
 * reads and checks the fields and stores the proxy choice. It then calls saveAndRegister, which
 * reloads the profile, lets saveSettings copy preferences and typed values into it, builds its
 * account id, writes it to the account table and opens SipHome. The later steps get the typed
 * values only through fields set by validateAndSave, so it must run first.
 */
package com.app.mocfivebeta.ui.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.api.SipProfile;
import com.app.mocfivebeta.db.DBProvider;
import com.app.mocfivebeta.sip.SipAccountClient;
import com.app.mocfivebeta.ui.SipHome;
import com.app.mocfivebeta.ui.Splash;
import com.app.mocfivebeta.utils.PreferenceStore;

public class SIPSettings extends Activity implements View.OnClickListener {

	RelativeLayout networkSettingsLayout, audioSettingsLayout,
			encryptionSettingsLayout, sipSettingsLayout, callSettingsLayout;
	EditText usernameEdit, passwordEdit, domainEdit, callerIdEdit,
			outboundProxyEdit;
	TextView versionText;
	Button submitButton;
	CheckBox showPasswordCheck, outboundCheck;
	private SipProfile sipProfile;
	/**
	 * Static, so its value outlives this activity instance; saveAndRegister sets it to 5 right
	 * before testing it, so that block always runs.
	 */
	private static int stage = 0;
	PreferenceStore prefs;
	InputMethodManager inputMethodManager;
	/**
	 * validateAndSave sets these four from the text fields, and saveSettings and saveAndRegister
	 * read them, so they hold null or old values until validateAndSave has run.
	 */
	private String username;
	private String domain;
	private String password;
	private String callerId;

	/**
	 * Every branch of validateAndSave sets this to true, and nothing in this class sets it to
	 * false.
	 */
	boolean ready = true;

	// *********************** Save entered configuration details Manual
	// ******************************
	private void saveAndRegister(String user_cfg) {
		// With no network only a toast is shown and nothing is saved. Otherwise the submit button
		// is disabled and is not enabled again here, so an exception inside the try blocks leaves
		// it off with only a stack trace printed.
		if (!Splash.isNetworkAvailable(getApplicationContext())) {
			Toast.makeText(SIPSettings.this,
					"Please make sure your Network Connection is ON",
					Toast.LENGTH_LONG).show();
		} else {
			submitButton.setEnabled(false);

			try {
				prefs = new PreferenceStore(getApplicationContext());
				// The profile is reloaded from the database before saveSettings copies the screen
				// values into it, so the copy loaded in onCreate is replaced.
				sipProfile = SipProfile.getProfileFromDbId(SIPSettings.this, 1,
						DBProvider.ACCOUNT_FULL_PROJECTION);
				try {
					Splash.screenLayoutCode = 11;
					stage = 5;

					if (stage == 5) {

						// splash_status is written before anything else is saved, so it stays set
						// even if a later step throws.
						prefs.putString("splash_status", "True");
						saveSettings();
						prefs.putString("Token_un", username);
						prefs.putString("Token_pw", password);
						// saveSettings has just set regUri to "sip:" plus the domain, so it
						// contains a colon and the split branch runs. Example: domain "host:5080"
						// gives regUri "sip:host:5080" and parts [sip, host, 5080], so accId
						// becomes callerId + "<sip:" + encoded username + "@host>", without the
						// port.
						if (sipProfile.regUri.indexOf(":") == -1) {
							sipProfile.accId = callerId + "<sip:"
									+ Uri.encode(sipProfile.username) + "@"
									+ sipProfile.regUri.trim() + ">";
						} else {		
							String[] domainPortData;
							domainPortData = sipProfile.regUri
									.split(":");							
							sipProfile.accId = callerId + "<sip:"
									+ Uri.encode(sipProfile.username) + "@"
									+ domainPortData[1].trim() + ">";
						}

						// An id of -1 is treated as no stored account, so a new row is inserted;
						// otherwise the row with the profile's id is updated.
						if (sipProfile.id == -1) {
							getContentResolver().insert(SipProfile.ACCOUNT_URI,
									sipProfile.getDbContentValues());
						} else {
							getContentResolver().update(
									ContentUris.withAppendedId(
											SipProfile.ACCOUNT_ID_URI_BASE,
											sipProfile.id),
									sipProfile.getDbContentValues(), null, null);
						}
						openHome();

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// ***********************************
	private void loadFieldsFromProfile() {
		// The "sip:" prefix is stripped so the field shows only the host and an optional port,
		// which saveSettings prefixes again on save.
		domainEdit.setText(sipProfile.regUri.replace("sip:", ""));
		usernameEdit.setText(sipProfile.username);
		passwordEdit.setText(sipProfile.password);
		callerIdEdit.setText(sipProfile.displayName);
		String outboundProxy = prefs.getString("outbound_proxy_save", "");
		outboundProxyEdit.setText("" + outboundProxy);
	}

	// **************************************************************
	private void setHints() {
		domainEdit.setHint("Domain name/IP Address:port*");
		usernameEdit.setHint("Username*");
		passwordEdit.setHint("Password*");
		callerIdEdit.setHint("Caller ID");
	}

	// **************************************************************
	private void openHome() {
		// set_tab is stored as "1" before SipHome starts; CLEAR_TOP removes activities above an
		// existing SipHome, and finish closes this screen.
		prefs.putString("set_tab",  "1");
		Intent i = new Intent(SIPSettings.this,
				SipHome.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	// ****************************************************************
	protected void validateAndSave() {
		// The checks run in order: domain, username, password, then spaces in the domain or
		// username. Only the first failure is shown, in a dialog. The password is not checked for
		// spaces, and a password of only spaces is already empty after trim.
		domain = domainEdit.getText().toString().trim();
		username = usernameEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		callerId = callerIdEdit.getText().toString().trim();

		if (domain.trim().length() == 0) {
			ready = true;
			new AlertDialog.Builder(this)
					.setTitle("ALERT")
					.setMessage(
							" Please enter the Domain")
					.show();
		} else if (username.trim().length() == 0) {
			ready = true;
			new AlertDialog.Builder(this)
					.setTitle("ALERT")
					.setMessage(
							" Please enter the Username")
					.show();
		} else if (password.length() == 0) {
			ready = true;
			new AlertDialog.Builder(this)
					.setTitle("ALERT")
					.setMessage(
							" Please enter the Password")
					.show();
		} else if (domain.contains(" ") || username.contains(" ")) {
			ready = true;
			new AlertDialog.Builder(this)
					.setTitle("ALERT")
					.setMessage(
							"Please enter the valid credentials")
					.show();
		} else {
			// Only input that passed every check gets here. The proxy text and the checkbox state
			// are saved before saveAndRegister because saveSettings reads use_outbound back from
			// prefs.
			String proxyDetails = outboundProxyEdit.getText().toString().trim();

			prefs.putString("outbound_proxy_save", proxyDetails);

			System.out
					.println("cb_outbound.isChecked() : "
							+ outboundCheck.isChecked());
			if (outboundCheck.isChecked()) {
				prefs.putBoolean("use_outbound", true);
			} else {
				prefs.putBoolean("use_outbound", false);
			}
			prefs.putString("sipusername", username);
			saveAndRegister("");

			ready = true;
		}

	}

	// **************************************************************
	protected void saveSettings() {
		// Copies fixed defaults, port choices, timers, domain and transport into prefs and
		// sipProfile; it expects sipProfile to be loaded and validateAndSave's fields to be set.
		prefs = new PreferenceStore(getApplicationContext());

		prefs.putString("ip", domainEdit.getText().toString().trim());
		prefs.putString("AppHeader", SipAccountClient.headerName);
		prefs.putString("SupportEmail", SipAccountClient.feedbackEmail);

		prefs.putBoolean("att_transfer", false);
		prefs.putBoolean("add_call", false);
		prefs.putBoolean("park_call", false);
		prefs.putString("ptime", SipAccountClient.keepAliveInterval.trim());
		prefs.putString("sipusername", username);

		// Port settings
		if (SipAccountClient.sipPort != null
				&& SipAccountClient.sipPort.length() != 0) {
			// Both branches store a fresh randomPort() value, so sprt changes on every save
			// whatever sipPort holds.
			String stored_sip_port = "" + SipAccountClient.randomPort();
			prefs.putString("sprt", stored_sip_port);
		} else {
			String stored_sip_port = "" + SipAccountClient.randomPort();
			prefs.putString("sprt", stored_sip_port);
		}

		// A non-empty rtpPort gives a random port for both rtrp and the profile; an empty one uses
		// 4000.
		if (SipAccountClient.rtpPort.trim() != null
				&& SipAccountClient.rtpPort.trim().length() != 0) {
			String stored_rtp_port = "" + SipAccountClient.randomPort();
			prefs.putString("rtrp", stored_rtp_port);
			sipProfile.rtpPort = Integer
					.parseInt(stored_rtp_port);
		} else {
			String stored_rtp_port = "4000";
			prefs.putString("rtrp", stored_rtp_port);
			sipProfile.rtpPort = Integer
					.parseInt(stored_rtp_port);
		}

		// storing outbound proxy into sharedPref and sipProfile
		String outBoundProxy = outboundProxyEdit.getText().toString().trim()
				.replace(" ", "");
		// After all spaces are removed, a proxy with no colon gets port 5060, so "proxy.host"
		// becomes "proxy.host:5060". It is stored as outbound_proxy only when use_outbound is on;
		// otherwise an empty string is stored.
		if (outBoundProxy != null && outBoundProxy.length() > 0
				&& !outBoundProxy.contains(":")) {
			outBoundProxy = outBoundProxy + ":5060";
		}
		if (prefs.getBoolean("use_outbound",
				false)
				&& outBoundProxy.length() > 0) {
			prefs.putString("outbound_proxy", outBoundProxy);
		} else {
			prefs.putString("outbound_proxy", "");
		}

		// Storing User details into the profile
		sipProfile.displayName = callerId;
		sipProfile.username = username;
		sipProfile.password = password;
		/*
		 * Setting voice encryption
		 */
		String useSrtpValue = prefs.getString("use_srtp", "0");
		// SrtpCheckListener writes use_srtp as "0" or "2"; unset means "0" (off), as on the
		// Encryption screen.
		sipProfile.useSrtp = Integer.parseInt(useSrtpValue);

		// Rereg and KA settings
		if (SipAccountClient.registrationExpiry.trim() != null
				&& SipAccountClient.registrationExpiry.trim().length() != 0) {

			// A stored rereg value wins, and the SipAccountClient default is used only when none
			// is stored. If that default is empty, rereg is forced to 1800.
			sipProfile.regTimeout = Integer.parseInt(prefs.getString("rereg", SipAccountClient.registrationExpiry.trim()));
		} else {
			prefs.putString("rereg", "1800");
			sipProfile.regTimeout = Integer.parseInt("1800");
		}
		// The keep-alive interval falls back to 45 when ka_interval was never stored.
		sipProfile.kaInterval = Integer.parseInt(prefs.getString("ka_interval", "45"));

		// Domain settings
		String sipdomain;
		// A domain with no port gets 5060: "host" becomes regUri "sip:host:5060", while
		// "host:5080" keeps its port.
		if (domain.contains(":")) {
			sipdomain = domain;
		} else {
			sipdomain = domain + ":5060";
		}
		sipProfile.regUri = "sip:" + sipdomain;

		sipProfile.realm = "*";
		sipProfile.authScheme = "Digest";
		sipProfile.authDataType = 0;

		// Transport type: 1 = udp, 2 = tcp, 3 = tls pref value
		String transportValue = prefs.getString("trasport_type", "1");
		// trasport_type defaults to "1" (UDP) when it was never chosen on the network screen. A
		// value that is not a number throws NumberFormatException, which saveAndRegister catches.
		int transportType = Integer.parseInt(transportValue);
		sipProfile.transport = transportType;
		System.out
				.println("Transport type in manual settings is: "
						+ sipProfile.transport);

		prefs.putBoolean("dialer_refresh_status", true);
		prefs.putBoolean("account_status_register", true);
		// Proxies on the profile are cleared; the outbound proxy is kept in the outbound_proxy
		// preference instead.
		sipProfile.proxies = null;

	}

	@Override
	public void onClick(View v) {
		// While SipHome reports an active call, no sub-screen opens and a toast is shown instead.
		if (SipHome.activeCallCount > 0) {
			Toast.makeText(getApplicationContext(),
					"Please disconnect the call first", Toast.LENGTH_LONG)
					.show();
		} else {
			switch (v.getId()) {
			case R.id.networksettings_relative:
				startActivity(new Intent(getApplicationContext(),
						NetworkSettingsList.class));
				break;
			case R.id.audiosettings_relative:
				startActivity(new Intent(getApplicationContext(),
						CodecSettings.class));
				break;
			case R.id.encryptionsettings_relative:
				startActivity(new Intent(getApplicationContext(),
						EncryptionSettings.class));
				break;
			case R.id.sipsettings_relative:
				startActivity(new Intent(getApplicationContext(),
						SIPAccountSettings.class));
				break;
			case R.id.callsettings_relative:
				startActivity(new Intent(getApplicationContext(),
						CallSettings.class));
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.sipsettingsllist);
		networkSettingsLayout = (RelativeLayout) findViewById(R.id.networksettings_relative);
		audioSettingsLayout = (RelativeLayout) findViewById(R.id.audiosettings_relative);
		encryptionSettingsLayout = (RelativeLayout) findViewById(R.id.encryptionsettings_relative);
		sipSettingsLayout = (RelativeLayout) findViewById(R.id.sipsettings_relative);
		callSettingsLayout = (RelativeLayout) findViewById(R.id.callsettings_relative);
		showPasswordCheck = (CheckBox) findViewById(R.id.cb_pwd); // checkbox for showing password
		usernameEdit = (EditText) findViewById(R.id.settings_username_edit); // username edittext
		passwordEdit = (EditText) findViewById(R.id.settings_password_edit); // password edittext
		domainEdit = (EditText) findViewById(R.id.settings_domain_edit); // domain edittext
		callerIdEdit = (EditText) findViewById(R.id.settings_callerid_edit); // callerid edittext
		outboundProxyEdit = (EditText) findViewById(R.id.settings_outbondproxy_tv);
		submitButton = (Button) findViewById(R.id.settings_btnsubmit); // submit button
		ImageView backImage = (ImageView) findViewById(R.id.img_back);
		versionText = (TextView) findViewById(R.id.tv_version);
		outboundCheck = (CheckBox) findViewById(R.id.cb_outbound);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		networkSettingsLayout.setOnClickListener(this);
		audioSettingsLayout.setOnClickListener(this);
		encryptionSettingsLayout.setOnClickListener(this);
		sipSettingsLayout.setOnClickListener(this);
		callSettingsLayout.setOnClickListener(this);

		sipProfile = SipProfile.getProfileFromDbId(SIPSettings.this, 1,
				DBProvider.ACCOUNT_FULL_PROJECTION);
		prefs = new PreferenceStore(getApplicationContext());
		// An id of -1 is treated as no stored account: the fields get hints instead of values, and
		// the back image is hidden so it cannot be used to leave.
		if (sipProfile.id != -1) {
			loadFieldsFromProfile();
		} else {
			setHints();
			backImage.setVisibility(View.GONE);

		}
		PackageInfo pInfo = null;
		// If reading the package version fails, the version text is left unset.
		try {
			pInfo = getPackageManager()
					.getPackageInfo(getPackageName(), 0);
			versionText.setText("Version:" + pInfo.versionName);
		} catch (Exception e) {

		}
		backImage.setOnClickListener(new SipSettingsCloseListener(
				SIPSettings.this));
		showPasswordCheck
				.setOnCheckedChangeListener(new ShowPasswordCheckedListener(
						SIPSettings.this));
		submitButton.setOnClickListener(new SaveSipSettingsClickListener(
				SIPSettings.this));
		boolean outboundStatus;
		// The outbound box and its drawable are set before the listener is attached, so restoring
		// the saved state does not fire it.
		if (prefs.getBoolean("use_outbound",
				false)) {
			outboundStatus = true;
			outboundCheck.setChecked(outboundStatus);
			outboundCheck.setButtonDrawable(R.drawable.check_active);
		} else {
			outboundStatus = false;
			outboundCheck.setChecked(outboundStatus);
			outboundCheck.setButtonDrawable(R.drawable.check_normal);
		}

		outboundCheck.setOnCheckedChangeListener(new OutboundProxyCheckedListener(SIPSettings.this));

	}

}
