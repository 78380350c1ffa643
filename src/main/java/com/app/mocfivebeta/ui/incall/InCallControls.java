/*
 * Lays out eight buttons in two rows of four, visible only while the call is confirmed. A click
 * maps the button's tag through ACTIONS to an action code sent with the current session. Two codes
 * are special: 6 becomes 7 while bluetooth is on, and 0 opens InCallMediaControl instead of
 * dispatching. setMediaState keeps the bluetooth label in step with the media state.
 */
package com.app.mocfivebeta.ui.incall;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.app.mocfivebeta.api.MediaState;
import com.app.mocfivebeta.api.SipCallSession;

/**
 * Bar of the confirmed call's extra actions (notes, info, bluetooth, media levels, transfer to
 * voicemail, desk or cell, park). A change of the call's local hold sends the hold (31) or unhold
 * (32) event.
 */
public class InCallControls extends LinearLayout implements View.OnClickListener {

	private static final String[] LABELS = { "Notes", "Info", "BT", "Levels",
			"Voicemail", "Desk", "Cell", "Park" };
	/**
	 * Parallel to LABELS by index; for example, tag 7 ("Park") sends 34.
	 */
	private static final int[] ACTIONS = { 24, 10, 6, 0, 23, 25, 26, 34 };

	private CallUpdateListener onTriggerListener;
	private SipCallSession currentCall;
	private MediaState mediaState;
	/**
	 * Holds the last hold state reported, so 31 or 32 goes out once per change rather than on
	 * every update. Because it starts false, the first confirmed update of an already held call
	 * sends 31.
	 */
	private boolean wasHeld = false;
	final Button[] buttons = new Button[LABELS.length];

	public InCallControls(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout row = null;
		for (int i = 0; i < LABELS.length; i++) {
			if (i % 4 == 0) {
				row = new LinearLayout(context);
				addView(row);
			}
			buttons[i] = new Button(context);
			buttons[i].setText(LABELS[i]);
			buttons[i].setTag(i);
			buttons[i].setOnClickListener(this);
			row.addView(buttons[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		setVisibility(GONE);
	}

	public void setOnTriggerListener(CallUpdateListener listener) {
		onTriggerListener = listener;
	}

	private void dispatch(int action) {
		if (onTriggerListener != null) {
			onTriggerListener.onCallUpdate(action, currentCall);
		}
	}

	public void setCallState(SipCallSession call) {
		currentCall = call;
		boolean confirmed = call != null && call.getState() == SipCallSession.STATE_CONFIRMED;
		setVisibility(confirmed ? VISIBLE : GONE);
		// Only confirmed updates are compared; when a call leaves the confirmed state, wasHeld
		// keeps its value.
		if (confirmed && call.isLocalHeld() != wasHeld) {
			wasHeld = call.isLocalHeld();
			dispatch(wasHeld ? 31 : 32);
		}
	}

	public void setMediaState(MediaState state) {
		mediaState = state;
		// Index 2 is the "BT" button; a null state shows the plain label.
		buttons[2].setText(mediaState != null && mediaState.bluetoothOn ? "BT off" : "BT");
	}

	@Override
	public void onClick(View v) {
		int action = ACTIONS[(Integer) v.getTag()];
		// While bluetooth is on, the same button sends 7 instead of 6.
		if (action == 6 && mediaState != null && mediaState.bluetoothOn) {
			dispatch(7);
		} else if (action == 0) {
			getContext().startActivity(new Intent(getContext(), InCallMediaControl.class));
		} else {
			dispatch(action);
		}
	}
}
