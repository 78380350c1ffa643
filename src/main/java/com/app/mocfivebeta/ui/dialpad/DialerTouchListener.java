/*
 * Touch handler that makes the static number field touch-focusable and shows its cursor; returning
 * false lets the touch continue to the view.
 */
package com.app.mocfivebeta.ui.dialpad;

import android.view.MotionEvent;
import android.view.View;

class DialerTouchListener implements View.OnTouchListener {
	
    final Dialerpage dialer;

    DialerTouchListener(Dialerpage dialerpage) {
        dialer = dialerpage;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Dialerpage.numberField.setFocusableInTouchMode(true);
        Dialerpage.numberField.setCursorVisible(true);
		return false;
	}
}
