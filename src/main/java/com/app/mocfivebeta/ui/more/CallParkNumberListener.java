/*
 * Handles the confirm button of a number-entry dialog. For the "CallPark" dialog type it cleans
 * and checks the typed number, dismisses the dialog and places a call to the prefix followed by
 * the number through SipHome.sipService. Other dialog types do nothing.
 */
package com.app.mocfivebeta.ui.more;

import android.app.Dialog;
import android.os.RemoteException;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.app.mocfivebeta.ui.SipHome;

class CallParkNumberListener implements View.OnClickListener{
	
	final MoreListFragment fragment;
	private final EditText numberEditText;
	private final String dialogType;
	private final Dialog dialog;
	private final String get_park_no_prefix;
	
	CallParkNumberListener(MoreListFragment fragment, EditText numberedit, String dialogType, Dialog dialog, String get_park_no_prefix) {
		this.fragment = fragment;
		numberEditText = numberedit;
		this.dialogType = dialogType;
		this.dialog =dialog;
		this.get_park_no_prefix = get_park_no_prefix;
		
	}

	@Override
	public void onClick(View v) {
		
		// Trims the text and then removes every space: " *12 34 " becomes "*1234".
		String strNo = numberEditText.getText().toString().trim().replace(" ", "");
		
		if(dialogType.equals("CallPark")){
			if(strNo.length() != 0 ){
				// Only digits, * and # pass. "12a" shows the invalid-number toast and leaves the
				// dialog open.
				if(strNo.matches("[*#0-9]+")){
					dialog.dismiss();
					try{
						// A RemoteException is only printed, and by then the dialog is already
						// closed.
						SipHome.sipService.makeCallWithOptions(get_park_no_prefix+strNo, 1, null);
					
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(fragment.getApplicationContext(), "Please enter a valid number", 
							Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(fragment.getApplicationContext(), "Please enter a number", 
						Toast.LENGTH_LONG).show();
			}
		}
		
	}

}
