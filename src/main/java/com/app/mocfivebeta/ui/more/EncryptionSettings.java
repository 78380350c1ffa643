/*
 * Shows one SRTP checkbox. It is checked when the "use_srtp" preference is "2" and unchecked for
 * any other value, including the default "0". Row taps go to EncryptionRowClickListener with the
 * checkbox, check changes go to SrtpCheckListener, and the back image goes to
 * EncryptionFinishListener.
 */
package com.app.mocfivebeta.ui.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.utils.PreferenceStore;

public class EncryptionSettings extends Activity {
	
	PreferenceStore prefs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.encryption_settings);
		
		prefs = new PreferenceStore(getApplicationContext());
		CheckBox checkbox = (CheckBox) findViewById(R.id.check_encryption);
		String parsed_use_srtp = prefs.getString("use_srtp", "0");
		if (parsed_use_srtp.equals("2")) {
			checkbox.setChecked(true);
		}else {
			checkbox.setChecked(false);
		}
		ImageView backButton = (ImageView) findViewById(R.id.img_back);
		backButton.setOnClickListener(new EncryptionFinishListener(this));
		
		RelativeLayout rlEncrypt = (RelativeLayout)findViewById(R.id.rl_encryption);
		rlEncrypt.setOnClickListener(new EncryptionRowClickListener(this, checkbox));

		// The listener is attached after setChecked, so the initial state loaded above does not
		// trigger it.
		checkbox.setOnCheckedChangeListener(new SrtpCheckListener(this, checkbox));

	}
}
