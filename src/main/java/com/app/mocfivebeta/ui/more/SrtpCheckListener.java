package com.app.mocfivebeta.ui.more;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.app.mocfivebeta.R;

/**
 * Keeps use_srtp in step with the SRTP box. Unchecking stores "0". Checking is accepted only when
 * trasport_type is "3" (TLS) and stores "2". Otherwise a toast is shown and the box is unticked
 * again.
 */
class SrtpCheckListener implements CompoundButton.OnCheckedChangeListener {
	final EncryptionSettings encryptionSettings;
	private final CheckBox srtp_check;

	SrtpCheckListener(EncryptionSettings origin, CheckBox check) {
		encryptionSettings = origin;
		srtp_check = check;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!isChecked) {
			srtp_check.setChecked(false);
			srtp_check.setButtonDrawable(R.drawable.check_normal);

			encryptionSettings.prefs.putString("use_srtp", "0");			
		} else {
			String transportTypeValue = encryptionSettings.prefs
					.getString("trasport_type", "1");
			if (transportTypeValue.equals("3")) {
				srtp_check.setChecked(true);
				srtp_check.setButtonDrawable(R.drawable.check_active);
				encryptionSettings.prefs.putString("use_srtp", "2");
			} else {
				srtp_check.setChecked(false);
				Toast.makeText(
						encryptionSettings.getApplicationContext(),
						"Set transport to TLS first if you want to use this feature",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
