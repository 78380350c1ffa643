/*
 * Shows the "More" menu: eight fixed entries in a ListActivity through MoreListAdapter, with item
 * clicks going to MoreItemClickListener with this activity. It offers two dialog helpers:
 * showMessageDialog, a message with only an OK button, and showContactDialog, a phone-number
 * prompt whose OK goes to CallParkNumberListener. onCreate relaxes StrictMode, keeps the soft
 * keyboard hidden, and loads API and token settings from preferences with SipAccountClient
 * defaults. Back is passed on to the parent activity.
 */
package com.app.mocfivebeta.ui.more;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.api.SipProfile;
import com.app.mocfivebeta.db.DBProvider;
import com.app.mocfivebeta.sip.SipAccountClient;
import com.app.mocfivebeta.utils.PreferenceStore;

import java.util.ArrayList;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class MoreListFragment extends ListActivity {

	/**
	 * Read from the use_dual_panes resource. True gives single-choice rows; false gives no choice
	 * mode with focusable items.
	 */
	private boolean dualPane;

	ArrayList menuItems = new ArrayList();
	public static String selectedItem = "0";
	ListView listView;
	PreferenceStore prefs;
	String apiTarget, oauthClientId, oauthSecret, tokenUrl, tokenUser, tokenPassword;
	Button refreshButton;
	private InputMethodManager inputMethodManager;
	SipProfile sipProfile;

	/**
	 * The dialog is not cancelable and its Cancel button is GONE, so OK (CancelDialogListener) is
	 * the only button shown. An exception while building the dialog is caught and dropped, and
	 * then nothing appears.
	 */
	final void showMessageDialog(String dialogMessage) {
		
		try {
	        	final Dialog dialog = new Dialog(MoreListFragment.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog);
				dialog.setCancelable(false);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			    final TextView tvTitle = (TextView)dialog.findViewById(R.id.tv_alert_title);

			    final Button btnOk = (Button)dialog.findViewById(R.id.btn_alert_ok);
			    final Button btnCancel = (Button)dialog.findViewById(R.id.btn_alert_cancel);
			    btnCancel.setVisibility(View.GONE);
			    tvTitle.setText(dialogMessage + "");
			    
			    btnOk.setOnClickListener(new CancelDialogListener(this, dialog));
			    
			    btnCancel.setOnClickListener(new CloseDialogListener(this, dialog));


			    if(dialog != null)
			    	dialog.show();
         } catch (Exception e) {
        	
         }
		
	}

	RelativeLayout contactsLayout;
	
	/**
	 * settingsType becomes the title. settingValue must be non-null, because equals is called on
	 * it. "CallPark" gives an empty field and a "Call" button; any other value pre-fills
	 * edittextMsg and shows "Save". The dialog is not cancelable, so back and outside taps do not
	 * close it.
	 */
	public void showContactDialog(String settingsType, final String settingValue, String edittextMsg) {

		final Dialog dialog = new Dialog(MoreListFragment.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.aa_incall_contacts_ui_alert);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setCancelable(false);
		final EditText numberEdit = (EditText) dialog
				.findViewById(R.id.edit_contscts_incall);
		Button btnOk = (Button) dialog.findViewById(R.id.btn_alert_ok);
		Button btnCancel = (Button) dialog.findViewById(R.id.btn_alert_cancel);
		ImageView contacts = (ImageView)dialog.findViewById(R.id.alert_contact_select_btn);
		ImageView logoImage = (ImageView) dialog.findViewById(R.id.img_logo);
		logoImage.setVisibility(View.VISIBLE);
		TextView titleText = (TextView)dialog.findViewById(R.id.title_textview);
		
		
		if(settingValue.equals("CallPark")) {
			numberEdit.setHint("Enter Call Park Number");
			btnOk.setText("Call");
		}else {

			numberEdit.setHint("Enter voice mail number");
			// Concatenating with "" makes a null edittextMsg show as "null".
			numberEdit.setText(""+edittextMsg);
			btnOk.setText("Save");
		}
		numberEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		titleText.setText(settingsType);
		// The contact-picker icon is hidden but still takes up its space.
		contacts.setVisibility(View.INVISIBLE);
		btnOk.setOnClickListener(new CallParkNumberListener(this,
				numberEdit, settingValue, dialog, edittextMsg));
		
		btnCancel.setOnClickListener(new DismissDialogListener(this, dialog));
		dialog.show();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, 
            Intent data) {
		
        // Only request code 0 is handled, and only by printing. resultCode is ignored, and super
        // is always called.
        if (requestCode == 0) {
            try {
            	System.out.println("EMIAL SENDED");
			} catch (IllegalStateException e) {
				System.out.println("EMIAL SENDED ERROR");
			}
        }
        super.onActivityResult(requestCode, resultCode, data);
	}

	boolean listEnabled = false;

	@Override
	public void onBackPressed() {
	
		// getParent() is non-null only when this activity is embedded as a child, so back handling
		// relies on that hosting.
		super.getParent().onBackPressed();
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		dualPane = getResources().getBoolean(R.bool.use_dual_panes);
		sipProfile = SipProfile.getProfileFromDbId(
				MoreListFragment.this, 1, DBProvider.ACCOUNT_FULL_PROJECTION);

		// permitAll lets disk and network work run on the main thread without StrictMode
		// penalties.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// Also lifts the VM checks, so "Send Logs" may hand its file:// attachment to the mail app.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		
		contactsLayout = (RelativeLayout) findViewById(R.id.relative_contacts);
		refreshButton = (Button) findViewById(R.id.btn_refresh_ansRule);
		refreshButton.setVisibility(View.GONE);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Both the window flag and an explicit hide are used. The hidden refreshButton still
		// supplies this window's token.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(
					refreshButton.getWindowToken(), 0);
		}
		prefs = new PreferenceStore(getApplicationContext());
		apiTarget = prefs.getString("APItarget", SipAccountClient.DEFAULT_API_TARGET);
		oauthClientId = prefs.getString("OAuthClientId", SipAccountClient.DEFAULT_OAUTH_CLIENT_ID);
		oauthSecret = prefs.getString("OAuthSecret", SipAccountClient.DEFAULT_OAUTH_SECRET);
		tokenUrl = prefs.getString("Token_url", SipAccountClient.DEFAULT_TOKEN_URL);
		tokenUser = prefs.getString("Token_un", SipAccountClient.DEFAULT_TOKEN_USERNAME);
		tokenPassword = prefs.getString("Token_pw", SipAccountClient.DEFAULT_TOKEN_PASSWORD);
		
		
		// Clearing first keeps the list at exactly eight entries. The order here is the row order
		// shown.
		menuItems.clear();
		menuItems.add("Subscriber ID");
		menuItems.add("Don't Disturb (DND)");
		menuItems.add("Recorded List");
		menuItems.add("Call Forward");
		menuItems.add("Get Park Call");
		menuItems.add("Account Settings");
		menuItems.add("Send Logs to Support");
		menuItems.add("About Us");

		listView = getListView();
		listView.setVerticalFadingEdgeEnabled(true);

		if (dualPane) {
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listView.setItemsCanFocus(false);
		} else {
			listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
			listView.setItemsCanFocus(true);
		}
		listView.setClickable(true);
		listView.setOnItemClickListener(new MoreItemClickListener(this));

		setListAdapter(new MoreListAdapter(
				getApplicationContext(), menuItems));

	}

	@Override
	public void onResume() {
		super.onResume(); 
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(
					refreshButton.getWindowToken(), 0);
		}

		// Each resume rebuilds the rows with a new adapter over the same menuItems.
		setListAdapter(new MoreListAdapter(
				getApplicationContext(), menuItems));

	}

}
