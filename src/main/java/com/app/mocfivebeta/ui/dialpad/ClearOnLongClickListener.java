/*
 * Long-click handler that empties the dialer's static number field and returns false, so the event
 * is not consumed.
 */
package com.app.mocfivebeta.ui.dialpad;

import android.view.View;

class ClearOnLongClickListener implements View.OnLongClickListener {
	final Dialerpage dialer;
    ClearOnLongClickListener(Dialerpage dialerpage) {
    	dialer = dialerpage;
    }

	@Override
	public boolean onLongClick(View v) {
		Dialerpage.numberField.setText("");
		return false;
	}
}
