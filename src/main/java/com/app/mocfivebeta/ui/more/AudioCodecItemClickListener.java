/*
 * Handles taps on the codec settings list, and only position 1 acts. With "totalCalls" at zero, a
 * tap flips the row's checkbox and writes the new state to the "tcp" preference, which the adapter
 * and its checkbox listener read back. During a call it shows a toast instead.
 */
package com.app.mocfivebeta.ui.more;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Toast;

import com.app.mocfivebeta.R;

class AudioCodecItemClickListener implements AdapterView.OnItemClickListener {
	final AudioCodecSettingsList list;

	AudioCodecItemClickListener(AudioCodecSettingsList list) {
		this.list = list;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		String regStatus = list.preferences.getString("reg_status", "null");
        // "totalCalls" must hold a decimal integer string. Any other value makes parseInt throw
        // NumberFormatException before the switch runs.
        int totalCalls = Integer.parseInt(list.preferences.getString("totalCalls", "0"));
        CheckBox cb;
        switch(position){
        case 1:
            if(totalCalls >0){
                Toast.makeText(list.getApplicationContext(),
                        "Please disconnect the call first",
                        Toast.LENGTH_LONG).show();
            }else{
              // The box and the preference are set together, so the next getView shows the same
              // state.
              cb = (CheckBox) view.findViewById(R.id.dontdistrub_check);
                if(cb.isChecked()){
                	cb.setChecked(false);
                    list.preferences.putBoolean("tcp", false);
                }else{
                	list.preferences.putBoolean("tcp", true);
                	cb.setChecked(true);
                }
            }
            break;
        }
		
	}
}
