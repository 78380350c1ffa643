/*
 * Text watcher whose only active callback makes the dialer's static number field focusable while
 * it holds text and unfocusable when it is empty.
 */
package com.app.mocfivebeta.ui.dialpad;

import android.text.Editable;
import android.text.TextWatcher;

class DialerTextWatcher implements TextWatcher {
	final Dialerpage dialer;
    DialerTextWatcher(Dialerpage dialerpage) {
    	dialer = dialerpage;
    }

	@Override
	public void afterTextChanged(Editable editable) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field itself rather than s; deleting the last digit gives length 0, which
        // switches focus off.
        boolean exist = (Dialerpage.numberField.getText().toString().length() > 0) ? true : false;
        Dialerpage.numberField.setFocusableInTouchMode(exist);
        Dialerpage.numberField.setFocusable(exist);
	}
}
