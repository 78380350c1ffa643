/*
 * Receives taps on the network settings rows. It reads the registration status and parses
 * "totalCalls", which throws NumberFormatException on a non-numeric value. Its switch has only a
 * default branch, so no position triggers an action.
 */
package com.app.mocfivebeta.ui.more;

import android.view.View;
import android.widget.AdapterView;

class NetworkSettingsItemClickListener implements AdapterView.OnItemClickListener {
    final NetworkSettingsList list;

    NetworkSettingsItemClickListener(NetworkSettingsList list) {
        this.list = list;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        String regStatus = list.prefs.getString("reg_status", "null");
        int totalCalls = Integer.parseInt(list.prefs.getString("totalCalls", "0"));
        
        switch(position){
        default:
            break;
        }
    }
}
