/*
 * Closes the network settings screen by finishing its activity when the attached view is clicked.
 */
package com.app.mocfivebeta.ui.more;

import android.view.View;

class NetworkSettingsCloseListener implements android.view.View.OnClickListener {

final NetworkSettingsList list;


	NetworkSettingsCloseListener(NetworkSettingsList list) {
this.list = list;
	}
	public void onClick(View v) {
		list.finish();
	}

}
