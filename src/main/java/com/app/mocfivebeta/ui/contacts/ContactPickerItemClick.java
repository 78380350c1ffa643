/*
 * Handles a tap on a number in the picker. The number is stripped of separators and checked, then
 * used according to the mode stored under "selectcontact_type". Attended transfer and add call
 * place a second call. Transfer blind-transfers the call whose id is stored under
 * "selectcontact_cllid". Every request goes to the SIP service held by SipHome. Failures are only
 * printed, apart from the too-long and own-number toasts.
 */
package com.app.mocfivebeta.ui.contacts;

import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.ui.SipHome;
import com.app.mocfivebeta.ui.dialpad.Dialerpage;
import com.app.mocfivebeta.utils.PreferenceStore;

class ContactPickerItemClick implements AdapterView.OnItemClickListener {

	final ContactDetails_Picker contactPicker;

	ContactPickerItemClick(ContactDetails_Picker picker) {
		contactPicker = picker;
	}

	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {
		TextView phoneNumber = (TextView) view
				.findViewById(R.id.textView_remote);
		String selectedNumber = phoneNumber.getText().toString();
		// Cleaned as the dialpad cleans a number from Contacts, e.g. "+1 (555) 010-0100" gives
		// 15550100100, so the call and the transfer URI get the plain number.
		selectedNumber = selectedNumber.replaceAll("[()/N.;\\- +,]", "");

		contactPicker.prefs = new PreferenceStore(contactPicker.getApplicationContext());
		
		try {
			if (SipHome.sipService != null){

				if (selectedNumber.length() != 0){

					// The 25-character limit applies to the cleaned number, so separators do not
					// count toward it.
					if (selectedNumber.length() <= 25) {

						contactPicker.prefs.getString("selectcontact_msg");
						
						String strSelectedType = contactPicker.prefs.getString("selectcontact_type");

						String strSelectedCallId = contactPicker.prefs.getString("selectcontact_cllid");

						// A missing or non-numeric stored call id throws NumberFormatException
						// here; the outer catch prints it, so no mode runs.
						int selectedCallId = Integer.parseInt(strSelectedCallId);
								
									// The cleaned number is compared with the profile's username,
									// so calling one's own account only shows a toast.
									if (selectedNumber.equals(contactPicker.sipProfile.username) == false) {

										try {
											// Each call mode sets its own flag true and the other
											// two false before dialing, so exactly one of
											// "att_transfer", "add_call" and "park_call" is true
											// afterward. Both modes then dial the same way. The
											// type strings must match exactly; any other value
											// does nothing.
											if (strSelectedType.equals("attendent_Transfer")) {

												contactPicker.prefs.putBoolean("att_transfer", true);
												contactPicker.prefs.putBoolean("add_call", false);
												contactPicker.prefs.putBoolean("park_call", false);
												SipHome.sipService.makeCallWithOptions(selectedNumber, 1, null);

											} else if (strSelectedType
													.equals("addcall")) {

												contactPicker.prefs.putBoolean("add_call", true);

												contactPicker.prefs.putBoolean("att_transfer", false);
												contactPicker.prefs.putBoolean("park_call", false);

												SipHome.sipService.makeCallWithOptions(selectedNumber, 1, null);

											} else if (strSelectedType
													.equals("transfer")) {
												
												String selectedUserDomain = contactPicker.sipProfile
														.getDomain();
												// The target is "sip:" + number + "@" + the profile
												// domain, e.g. 101 gives sip:101@ followed by the
												// domain; the original call is hung up right after
												// the transfer request.
												SipHome.sipService.xfer(
														selectedCallId, "sip:"
																+ selectedNumber+"@"+selectedUserDomain);
												SipHome.sipService.hangup(
														selectedCallId, 0);
												
											}
											
										} catch (RemoteException e) {
											e.printStackTrace();
										}

									} else {

										Toast.makeText(
												contactPicker.getApplicationContext(),
												"Call not allowed to the same registred user.",
												Toast.LENGTH_LONG).show();
									}
								
					} else {
						Toast.makeText(contactPicker.getApplicationContext().getApplicationContext(),
								"Selected number is too Long",
								Toast.LENGTH_SHORT).show();
					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set after every tap, whatever the checks or exceptions above did, so Dialerpage always
		// sees the cleaned number, even an empty one.
		Dialerpage.callAllowed = true;
		Dialerpage.pendingNumber = selectedNumber;
	}

}
