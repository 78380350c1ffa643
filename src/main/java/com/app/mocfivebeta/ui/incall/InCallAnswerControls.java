/*
 * Builds both buttons in code and stays hidden until setCallState finds a ringing call, meaning
 * incoming and in the INCOMING or EARLY state. Clicks and keys reach the listener through dispatch
 * as action 2 (answer) or 3 (end), together with the current session.
 */
package com.app.mocfivebeta.ui.incall;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.app.mocfivebeta.api.SipCallSession;

/**
 * Answer and decline buttons, shown while an incoming call rings; the CALL key answers it and
 * the ENDCALL key ends the call.
 */
public class InCallAnswerControls extends LinearLayout implements
		View.OnClickListener {

	private CallUpdateListener onTriggerListener;
	private SipCallSession currentCall;
	Button answerButton, declineButton;

	public InCallAnswerControls(Context context, AttributeSet attrs) {
		super(context, attrs);
		answerButton = new Button(context);
		answerButton.setText("Answer");
		answerButton.setBackgroundColor(Color.rgb(0, 140, 60));
		answerButton.setOnClickListener(this);
		addView(answerButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		declineButton = new Button(context);
		declineButton.setText("Decline");
		declineButton.setBackgroundColor(Color.rgb(190, 30, 30));
		declineButton.setOnClickListener(this);
		addView(declineButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		setVisibility(GONE);
	}

	public void setOnTriggerListener(CallUpdateListener listener) {
		onTriggerListener = listener;
	}

	/**
	 * Returns false for a null session, so setCallState(null) hides the bar and the CALL key does
	 * nothing.
	 */
	private boolean isRinging() {
		return currentCall != null && currentCall.isIncoming()
				&& (currentCall.getState() == SipCallSession.STATE_INCOMING
				|| currentCall.getState() == SipCallSession.STATE_EARLY);
	}

	public void setCallState(SipCallSession call) {
		currentCall = call;
		setVisibility(isRinging() ? VISIBLE : GONE);
	}

	private void dispatch(int action) {
		// Without a listener, clicks and keys are dropped, yet onKeyDown still reports the key as
		// handled.
		if (onTriggerListener != null) {
			onTriggerListener.onCallUpdate(action, currentCall);
		}
	}

	@Override
	public void onClick(View v) {
		// Any view other than answerButton counts as decline, so only the two buttons built here
		// should use this listener.
		dispatch(v == answerButton ? 2 : 3);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_CALL && isRinging()) {
			dispatch(2);
			return true;
		}
		// ENDCALL needs only a session that has not ended, not a ringing one, so it also ends a
		// call already answered; once the call has ended the key falls through to default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_ENDCALL && currentCall != null
				&& !currentCall.isAfterEnded()) {
			dispatch(3);
			return true;
		}
		return false;
	}
}
