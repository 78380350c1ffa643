package com.app.mocfivebeta.ui.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.sip.SipAccountClient;
import com.app.mocfivebeta.utils.PreferenceStore;

/**
 * 
 *This class displays the registration, session and keep alive expiry settings
 *
 */
public class SIPAccountSettings extends Activity {
	
	PreferenceStore prefs; 
	EditText registrationExpiryEdit,sessionExpiryEdit,keepAliveExpiryEdit;
	int registrationExpiry = 0,sessionExpiry = 0,	keepAliveExpiry = 0;
	
/**
 * Back leaves the screen only when all three values are in range, bounds inclusive. Each value is
 * saved as soon as it passes, so earlier fields can be saved while a later one fails. A field
 * that is not a number of up to nine digits, such as an empty one, counts as 0, which fails every
 * range.
 */
@Override
public void onBackPressed() {
	
	if(registrationExpiryEdit.getText().toString().trim()!=null && registrationExpiryEdit.getText().toString().trim().matches("\\d{1,9}")){
		registrationExpiry = Integer.parseInt(registrationExpiryEdit.getText().toString().trim());
	} else registrationExpiry = 0;
	if(sessionExpiryEdit.getText().toString().trim()!=null && sessionExpiryEdit.getText().toString().trim().matches("\\d{1,9}")){
		sessionExpiry = Integer.parseInt(sessionExpiryEdit.getText().toString().trim());
	} else sessionExpiry = 0;
	if(keepAliveExpiryEdit.getText().toString().trim()!=null && keepAliveExpiryEdit.getText().toString().trim().matches("\\d{1,9}")){
		keepAliveExpiry =  Integer.parseInt(keepAliveExpiryEdit.getText().toString().trim());
	} else keepAliveExpiry = 0;
	
		if(registrationExpiry<60 || registrationExpiry>3600){
		Toast.makeText(getApplicationContext(), "Please enter Registration Expiry value in between 60 to 3600", Toast.LENGTH_LONG).show();
	}else{
			prefs.putString("rereg", registrationExpiryEdit.getText().toString().trim());
			if(sessionExpiry<90 || sessionExpiry>3600){
				Toast.makeText(getApplicationContext(), "Please enter Session Expiry value in between 90 to 3600", Toast.LENGTH_LONG).show();
			}else{
					prefs.putString("session_exp", sessionExpiryEdit.getText().toString().trim());
					
				if(keepAliveExpiry<45 || keepAliveExpiry>900){
					Toast.makeText(getApplicationContext(), "Please enter Keep Alive Expiry value in between 45 to 900", Toast.LENGTH_LONG).show();
				}else{
							prefs.putString("ka_interval", keepAliveExpiryEdit.getText().toString().trim());
					super.onBackPressed();
				}
			}
	}
	
	
	
}
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.sipaccountsettingsllist);
	
	registrationExpiryEdit = (EditText)findViewById(R.id.registrationexpiry_edit);
	sessionExpiryEdit = (EditText)findViewById(R.id.sessionexpiry_edit);
	keepAliveExpiryEdit = (EditText)findViewById(R.id.keepaliveexpiry_edit);
	
	prefs = new PreferenceStore(getApplicationContext());
	
	// Fields show the stored strings, or the SipAccountClient values when nothing is stored.
	String registrationExpiryValue = prefs.getString("rereg",SipAccountClient.registrationExpiry.trim());
	String sessionExpiryValue = prefs.getString("session_exp", SipAccountClient.registrationExpiry.trim());
	String keepAliveExpiryValue = prefs.getString("ka_interval", SipAccountClient.codecPayload.trim());
	
	registrationExpiryEdit.setText(registrationExpiryValue);
	sessionExpiryEdit.setText(sessionExpiryValue);
	keepAliveExpiryEdit.setText(keepAliveExpiryValue);
	
	ImageView backImage;
	backImage = (ImageView) findViewById(R.id.img_back);
	
	backImage.setOnClickListener(new SaveSipAccountClickListener(SIPAccountSettings.this));
}
}
