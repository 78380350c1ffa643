/*
 * When the TLS option becomes checked, shows the active icon on it and the inactive icon on the
 * UDP and TCP options, and stores "3" under "trasport_type". Unchecking changes neither the icons
 * nor the preference.
 */
package com.app.mocfivebeta.ui.more;

import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;

class TlsCheckedListener implements CompoundButton.OnCheckedChangeListener{

final NetworkSettingsList list;
	private final Drawable activeDrawable;
	private final Drawable inactiveDrawable;

	TlsCheckedListener(NetworkSettingsList networkSettingsList,Drawable active,Drawable inactive) {
		list =networkSettingsList;
		activeDrawable = active;
		inactiveDrawable = inactive; 
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			// The drawable goes in the right-hand slot, and the null slots clear the left, top and
			// bottom icons.
			list.tls_check.setCompoundDrawablesWithIntrinsicBounds(null, null, activeDrawable, null);
    		list.udp_check.setCompoundDrawablesWithIntrinsicBounds(null, null, inactiveDrawable, null);
    		list.tcp_check.setCompoundDrawablesWithIntrinsicBounds(null, null, inactiveDrawable, null);
    		// The value is stored as a string, not an int.
    		list.prefs.putString("trasport_type", "3");
		}
		
	}

}
