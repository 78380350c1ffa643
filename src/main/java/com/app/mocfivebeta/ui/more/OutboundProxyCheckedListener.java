/*
 * Keeps the outbound proxy checkbox's icon and the "use_outbound" preference in step with its
 * checked state. Checking it shows the active icon and stores true; clearing it shows the normal
 * icon and stores false, each written at once.
 */
package com.app.mocfivebeta.ui.more;

import android.widget.CompoundButton;

import com.app.mocfivebeta.R;

class OutboundProxyCheckedListener implements CompoundButton.OnCheckedChangeListener{

	final SIPSettings settings;

	OutboundProxyCheckedListener(SIPSettings settings) {
		this.settings = settings;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			settings.outboundCheck.setButtonDrawable(R.drawable.check_active);
			settings.prefs.putBoolean("use_outbound", true);
		}
		else{
			settings.outboundCheck.setButtonDrawable(R.drawable.check_normal);
			settings.prefs.putBoolean("use_outbound", false);
		}
		
	}

}
