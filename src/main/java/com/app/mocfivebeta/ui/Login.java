/*
 * Runs the login screen: the user enters an ID, and attemptLogin checks that it is non-empty and
 * that a mobile or Wi-Fi network is up before starting LoginTask. saveSettings copies the static
 * fields of SipAccountClient into PreferenceStore and into the SIP profile loaded in onCreate. It
 * then inserts or updates that profile through the content resolver and asks the bound SIP service
 * to re-register, reload accounts and restart its stack. onCreate also restores the saved user ID
 * and several Splash static fields from separate SharedPreferences files. Every view except text
 * boxes gets a touch listener through setupUI, and goToHome moves on to SipHome.
 */
package com.app.mocfivebeta.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.api.SipProfile;
import com.app.mocfivebeta.db.DBProvider;
import com.app.mocfivebeta.sip.SipAccountClient;
import com.app.mocfivebeta.utils.PreferenceStore;

public class Login extends Activity {
	SipProfile sipProfile;
	EditText userIdField;
	Button submitButton;
	InputMethodManager inputMethodManager;
	private Activity hostActivity;
	public static boolean isRunning = false;
	/**
	 * Set to true in onCreate and onResume and to false in onBackPressed, so it reflects whether
	 * this screen was last shown or left with the back button.
	 */
	static boolean isForeground = false; // Track the foreground status
	boolean firstRun = true;
	WaitDialog waitDialog;
	private SharedPreferences opxmlPrefs, methodPrefs, keyPrefs, countryPrefs, ispPrefs, imeiPrefs, versionPrefs;
	private PreferenceStore prefStore;
	private boolean loginInProgress = false;
	static int retryCount = 0;
	
	/**
	 * Static, so other classes can read the trimmed ID after attemptLogin sets it.
	 */
	public static String enteredUserId;//store entered user id
	
	/**
	 * Does nothing when no view in the activity has focus, because no window token is available to
	 * close the keyboard against.
	 */
	public static void hideKeyboard(Activity activity) {// Hide the keyboard when ever it popup in the screen	   
	    InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	    View focusedView = activity.getCurrentFocus();
	    if (focusedView != null) {
	        inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
	    }
	}

	/**
	 * Builds a one-button alert from the dialog layout: the cancel button is hidden and the OK
	 * button gets the dismiss listener. Any exception while building or showing the dialog is
	 * swallowed, so a failed alert never stops the caller.
	 */
	void showAlert(String message)
    {
        try {
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// remove the title bar for dialog
            dialog.setContentView(R.layout.dialog);// set the view for dialog 
            
            // set the background to transparnet
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            TextView alertTitle = (TextView) dialog.findViewById(R.id.tv_alert_title);
            Button okButton = (Button) dialog.findViewById(R.id.btn_alert_ok);
            Button cancelButton = (Button) dialog.findViewById(R.id.btn_alert_cancel);
            okButton.setText("OK");
            cancelButton.setVisibility(View.GONE);

            alertTitle.setText(message);            
            okButton.setOnClickListener(new LoginDialogDismissListener(this, dialog));
            cancelButton.setOnClickListener(new LoginDialogCloseListener(this, dialog));            
            if (dialog != null) {
                dialog.show();
            }
            
        } catch (Exception e) {
        	
        }
    }
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing SipHome in the task, and
	 * finish() removes Login, so Back from home does not return here.
	 */
	final void goToHome() {//once login succesfull need to go to the Home Screen
		Intent newIntent = new Intent(Login.this, SipHome.class);
		newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(newIntent);
		finish();
	}
	
	
	protected void attemptLogin() { // For login process to pre validation the user id field
		PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// The value is trimmed, so an ID of only spaces counts as empty and shows the alert.
		enteredUserId = userIdField.getText().toString().trim();
		
		if (enteredUserId.trim().length() == 0) {
			showAlert("Please enter the User ID");
		} else {
			//Login process
			ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// getNetworkInfo returns null on devices that have no mobile network type, so the null
			// check keeps Wi-Fi-only devices from failing here.
			boolean mobileNetwork=connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null && connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
			boolean wifiNetwork=connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
				
			// Login continues when either network is connected or still connecting; only when both
			// are down is the user told to turn on a connection.
			if(!mobileNetwork && !wifiNetwork) {	 
				showAlert("Please make sure your Network Connection is ON");				        		        
			} else {						
					new LoginTask(this).execute();// call the login task using async
    			} 
		}
	}

	/**
	 * Copies the SipAccountClient values into preferences and into sipProfile. An empty value
	 * falls back to a default: port "2635", rtp "4000", rereg "1800" and codec payload 5. An empty
	 * voicemail or username is stored as "". The profile is then saved as account 1.
	 */
	protected void saveSettings(){//save all accounts settings in sharedpreference
		// Transport 0 is written into the profile unchanged further down.
		int transport = 0;
		prefStore = new PreferenceStore(getApplicationContext());
		// These keys are written without null checks, so each SipAccountClient field read here
		// must be non-null; trim() on null throws NullPointerException. callerIdStatus is stored
		// untrimmed.
		prefStore.putString("ptime", SipAccountClient.keepAliveInterval.trim());
		prefStore.putString("vpn", SipAccountClient.dndStatus.trim());
		prefStore.putString("newkey", SipAccountClient.toNumber.trim());
		prefStore.putString("en_pref", SipAccountClient.callerIdStatus);
		prefStore.putString("pref", SipAccountClient.phoneNumber.trim());
		prefStore.putString("oldkey", SipAccountClient.fromNumber.trim());
        // Stores the raw field text, untrimmed, and onCreate puts it back into the field on the
        // next start.
        prefStore.putString("empid", userIdField.getText().toString());
        if ((SipAccountClient.voiceMailExtension != null) && !(SipAccountClient.voiceMailExtension.length() == 0)) {
        	prefStore.putString("voicemail", SipAccountClient.voiceMailExtension.trim());
        } else {
        	prefStore.putString("voicemail", "");
        }
        if ((SipAccountClient.sipUsername != null) && !(SipAccountClient.sipUsername.length() == 0)) {
        	prefStore.putString("sipusername", SipAccountClient.sipUsername.trim());
        } else {
        	prefStore.putString("sipusername", "");
        }
        // An empty port falls back only in preferences; the profile itself gets no SIP port from
        // this block.
        if ((SipAccountClient.sipPort != null) && !(SipAccountClient.sipPort.length() == 0)) {
        	prefStore.putString("sprt", SipAccountClient.sipPort.trim());
        } else {
        	prefStore.putString("sprt", "2635");
        }
        // A non-empty value must be a plain integer after trimming, or parseInt throws
        // NumberFormatException; for example " 4010 " becomes 4010 in both the preference and the
        // profile.
        if ((SipAccountClient.rtpPort.trim() != null) && !(SipAccountClient.rtpPort.trim().length() == 0)) {
        	prefStore.putString("rtrp", SipAccountClient.rtpPort.trim());
        	sipProfile.rtpPort = Integer.parseInt(SipAccountClient.rtpPort.trim());
        } else {
        	prefStore.putString("rtrp", "4000");
        	sipProfile.rtpPort = Integer.parseInt("4000");
        } 
        sipProfile.displayName = SipAccountClient.displayName;
        sipProfile.username = SipAccountClient.sipUsername;
        sipProfile.password = SipAccountClient.sipPassword;
        
        // For example "600" gives regTimeout 600, and an empty value gives 1800.
        if ((SipAccountClient.registrationExpiry.trim() != null) && !(SipAccountClient.registrationExpiry.trim().length() == 0)) {
        	prefStore.putString("rereg", SipAccountClient.registrationExpiry.trim());
        	sipProfile.regTimeout = Integer.parseInt(SipAccountClient.registrationExpiry.trim());
        } else {
        	prefStore.putString("rereg", "1800");
        	sipProfile.regTimeout = Integer.parseInt("1800");
        }
        if ((SipAccountClient.codecPayload.trim() != null) && !(SipAccountClient.codecPayload.trim().length() == 0)) {
        	sipProfile.codecPayload = Integer.parseInt(SipAccountClient.codecPayload.trim());        	
        } else {
        	sipProfile.codecPayload = Integer.parseInt("5");        	
        }
        int authDataType = 0;
        // For example a registrarHost of "voip.example.com" gives regUri "sip:voip.example.com".
        // split(":") then yields ["sip", "voip.example.com"], and index 1 supplies the host part
        // of accId.
        sipProfile.regUri = ("sip:" + SipAccountClient.registrarHost.trim());       
        sipProfile.realm = "*";// sip serve name
        String proxyArray[] = sipProfile.regUri.split(":");
        sipProfile.accId = sipProfile.displayName + "<sip:" + Uri.encode(SipAccountClient.sipUsername) + "@" + proxyArray[1].trim() + ">";
        sipProfile.authScheme = "Digest"; // Authentication type
        sipProfile.authDataType = authDataType;
        sipProfile.transport = transport;
        // The comparison ignores case, so "ON" and "On" also set the single proxy built from
        // registrarIp; any other value clears the proxy list.
        if (SipAccountClient.dndStatus.trim().equalsIgnoreCase("on")) { // use the proxy when VPN is on
        	sipProfile.proxies = new String[] { ("sip:" + SipAccountClient.registrarIp.trim()) };
		} else {
        	sipProfile.proxies = null;
		}
        //save newly created or updated profile before the service reloads it
        if (sipProfile.id == -1L) {
            // An id of -1 means the profile has no database row yet, so a new row is inserted;
            // otherwise the row with the profile's id is updated.
            getContentResolver().insert(SipProfile.ACCOUNT_URI, sipProfile.getDbContentValues());
        } else {
            getContentResolver().update(ContentUris.withAppendedId(SipProfile.ACCOUNT_ID_URI_BASE, sipProfile.id), sipProfile.getDbContentValues(), null, null);
        }
        // The service is called only for a profile that already had an id and only while SipHome
        // holds a service reference. It updates registration first, then reloads accounts, then
        // restarts the stack.
        if ((sipProfile.id != -1) && (SipHome.sipService != null)) {
            try {
                SipHome.sipService.updateRegistration(1, 0);
                SipHome.sipService.reloadAccounts();
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
            // Whatever sip_stop holds (default true), the stack is restarted; only RemoteException
            // is caught and printed.
            if (prefStore.getBoolean("sip_stop", true)) {
                if (SipHome.sipService != null) {
                    try {
                    	SipHome.sipService.restartSipStack();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (SipHome.sipService != null) {
                    try {
                    	SipHome.sipService.restartSipStack();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
		
	}
	
	@Override
	public void onBackPressed() {//when user click on hardware back button what will happen
		// Clears the foreground flag before closing, so other code does not treat the login screen
		// as visible.
		isForeground = false;
		finish();// close the app
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);             
        setContentView(R.layout.login);
        prefStore = new PreferenceStore(getApplicationContext());        
        inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Keeps a reference to this activity in a field.
        hostActivity = this;
        
        // Show the app version
        TextView versionView = (TextView)findViewById(R.id.version);
        try {
        	PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        	versionView.setText("Version:" +packageInfo.versionName);// show the version in header
        	versionView.setTextColor(android.graphics.Color.WHITE);
        } catch (Exception e) {
        }
        // Set before the views are bound, so the screen counts as in the foreground for the rest
        // of onCreate.
        Login.isForeground = true;// to track the login page foreground        
		userIdField = (EditText) findViewById(R.id.screen_identity_editText_empid);// user id edit text       	
		submitButton = (Button) findViewById(R.id.screen_identity_btnsubmit);// login button
		// Loads the account with database id 1; saveSettings later writes back to this same
		// object.
		sipProfile = SipProfile.getProfileFromDbId(this, 1L, DBProvider.ACCOUNT_FULL_PROJECTION);
        // Starts the recursive listener setup at the root layout, so the whole screen is covered.
        setupUI(findViewById(R.id.login_lcd));
		// Each file is opened with mode 0 (MODE_PRIVATE); every value read below defaults to ""
		// when it is missing.
		opxmlPrefs = getApplicationContext().getSharedPreferences("opxmllink", 0);
		methodPrefs = getApplicationContext().getSharedPreferences("method_name", 0);
		keyPrefs = getApplicationContext().getSharedPreferences("key", 0);
		countryPrefs = getApplicationContext().getSharedPreferences("counrtkey", 0);
		ispPrefs = getApplicationContext().getSharedPreferences("ispkey", 0);
		imeiPrefs = getApplicationContext().getSharedPreferences("imeikey", 0);
		versionPrefs = getApplicationContext().getSharedPreferences("versionkey", 0);
		
		// The first two values are copied as stored, and the rest are trimmed before they replace
		// the Splash static fields.
		Splash.serverUrl = opxmlPrefs.getString("opxmllink", "");
		Splash.methodName = methodPrefs.getString("method_name", "");
		// Keeps a second copy, so later changes to methodName leave the loaded value available.
		Splash.methodNameBackup = Splash.methodName;
		Splash.webkeyName = keyPrefs.getString("webkey", "").trim();
		Splash.countryKeyName = countryPrefs.getString("save_country_key", "").trim();
		Splash.ispKeyName = ispPrefs.getString("save_carrier_key", "").trim();
		Splash.imeiKeyName = imeiPrefs.getString("save_imei_key", "").trim();
		Splash.versionKeyName = versionPrefs.getString("save_version_key", "").trim();
		
		// Refills the field with the ID that saveSettings last stored, or leaves it empty on first
		// use.
		userIdField.setText("" +prefStore.getString("empid", ""));	
		
		submitButton.setOnClickListener(new LoginSubmitClickListener(this));// login button click event listener				
		// The Enter key listener gets this activity as well, so it can use the same login path as
		// the button.
		userIdField.setOnKeyListener(new LoginEnterKeyListener(this)); // enter key listener
				
	}

	@Override
    protected void onResume() {
        // The flag is set again here because onCreate does not run when the activity is only
        // resumed.
        Login.isForeground = true;
		super.onResume();		
    }
		
	/**
	 * Walks the view tree depth first. Each view that is not an EditText gets its own
	 * LoginTouchListener, so touches on text boxes keep their normal handling.
	 */
	public void setupUI(View view) {// hide the keyboard when ever it popup in the screen with touch outside event
		//Set up touch listener for non-text box views to hide keyboard.
	    if(!(view instanceof EditText)) {
	        view.setOnTouchListener(new LoginTouchListener(this));
	    }
	    //If a layout container, iterate over children and seed recursion.
	    if (view instanceof ViewGroup) {
	        // Child views are visited in index order, and each nested container starts its own
	        // recursion.
	        for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
	            View innerView = ((ViewGroup)view).getChildAt(i);
	            setupUI(innerView);
	        }
	    }
	}
	
}
