/*
 * Shows a setup screen with an automatic and a manual configuration button and displays the
 * installed app version. Button clicks go to separate listener objects that receive this activity.
 * A receiver for the "com.app.mocfivebeta.CLOSECONFIG" broadcast is registered in onCreate and
 * unregistered in onDestroy, so it is active only while the activity exists. The constructor
 * stores the newest instance in a static field, which getInstance returns to other code.
 */
package com.app.mocfivebeta.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.utils.PreferenceStore;

public class ConfigSetup extends Activity {
	Button autoConfigButton, manualConfigButton;
	/**
	 * Holds the most recently constructed activity; it is set in the constructor and nothing here
	 * clears it.
	 */
	private static ConfigSetup instance;
	TextView versionText;
	PreferenceStore prefs;
	
//broadcast receiver
	private BroadcastReceiver closeReceiver = new ConfigSetupFinishReceiver(this);
	
	public ConfigSetup(){
		instance = this;
	}
	
	public static ConfigSetup getInstance(){
		return instance;
	}
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configsetup);
		autoConfigButton = (Button) findViewById(R.id.btn_config_auto);
		manualConfigButton = (Button) findViewById(R.id.btn_config_maunal);	
		versionText = (TextView)findViewById(R.id.spversion);
		prefs = new PreferenceStore(getApplicationContext());
		
		 // Registration here is paired with unregisterReceiver in onDestroy.
		 IntentFilter filter1 = new IntentFilter();
         filter1.addAction("com.app.mocfivebeta.CLOSECONFIG");
         registerReceiver(closeReceiver, filter1);
				
		autoConfigButton.setOnClickListener(new ConfigSetupAutoClickListener(this));// auto config
		manualConfigButton.setOnClickListener(new ConfigSetupManualClickListener(this));// manual config
			
		// App version 
		try {
		// Any failure to read the package info leaves the version label unchanged instead of
		// stopping onCreate.
		PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		versionText.setText("Version:" +pInfo.versionName);
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
	    	// Exceptions are swallowed, so a receiver that is not registered cannot crash
	    	// onDestroy.
	    	if (closeReceiver != null) {
	    		unregisterReceiver(closeReceiver);
	    	}
		} catch (Exception e) {
		}
		
	}
	
}
