package com.app.mocfivebeta.ui.incall;

/**
 * Receives each key pressed on the DTMF keypad for a call.
 */
public interface OnDtmfListener {

	void onDtmf(int callId, int keyCode, int dialTone);
}
