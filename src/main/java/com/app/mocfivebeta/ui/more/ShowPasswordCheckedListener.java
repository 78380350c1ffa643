/*
 * Switches the password field between visible and masked text as the show-password box changes,
 * and swaps the box's icon to match. Both input types keep TYPE_CLASS_TEXT; only the variation
 * flag changes, so the field takes ordinary text input either way.
 */
package com.app.mocfivebeta.ui.more;

import android.text.InputType;
import android.widget.CompoundButton;

import com.app.mocfivebeta.R;

class ShowPasswordCheckedListener implements CompoundButton.OnCheckedChangeListener{

	final SIPSettings settings;

	ShowPasswordCheckedListener(SIPSettings settings) {
		this.settings = settings;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			settings.showPasswordCheck.setButtonDrawable(R.drawable.check_active);
			settings.passwordEdit.setInputType(
					InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
		else
		{
			settings.showPasswordCheck.setButtonDrawable(R.drawable.check_normal);
			settings.passwordEdit.setInputType(
					InputType.TYPE_CLASS_TEXT | 
					InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		
	}

}
