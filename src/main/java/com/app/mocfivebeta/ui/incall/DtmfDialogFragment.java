/*
 * Builds a twelve-key keypad in code, four rows of three, followed by a row holding the hang-up
 * and close buttons. A key's tag is its index into three parallel tables, so a click sends the
 * matching key code and tone together with the call id that newInstance stored. The hosting
 * activity must implement OnDtmfListener, or the cast in onClick throws. On dismissal the fragment
 * clears InCallActivity.dtmfDialog if that field still points to it.
 */
package com.app.mocfivebeta.ui.incall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockDialogFragment;

/**
 * DTMF keypad of a call: each key goes to the host's onDtmf, "Hang up" ends the call through the
 * host's onCallAction, "Close" hides the keypad.
 */
public class DtmfDialogFragment extends SherlockDialogFragment implements
		View.OnClickListener {

	/**
	 * LABELS, KEY_CODES and TONES are parallel: entry i of each describes the same key, so all
	 * three must keep the same length and order. For example, index 9 is "*" with TONE_DTMF_S and
	 * index 11 is "#" with TONE_DTMF_P.
	 */
	private static final String[] LABELS = { "1", "2", "3", "4", "5", "6",
			"7", "8", "9", "*", "0", "#" };
	private static final int[] KEY_CODES = { KeyEvent.KEYCODE_1,
			KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4,
			KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_7,
			KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_STAR,
			KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_POUND };
	private static final int[] TONES = { ToneGenerator.TONE_DTMF_1,
			ToneGenerator.TONE_DTMF_2, ToneGenerator.TONE_DTMF_3,
			ToneGenerator.TONE_DTMF_4, ToneGenerator.TONE_DTMF_5,
			ToneGenerator.TONE_DTMF_6, ToneGenerator.TONE_DTMF_7,
			ToneGenerator.TONE_DTMF_8, ToneGenerator.TONE_DTMF_9,
			ToneGenerator.TONE_DTMF_S, ToneGenerator.TONE_DTMF_0,
			ToneGenerator.TONE_DTMF_P };

	AlertDialog dtmfDialog;

	/**
	 * The call id travels in the arguments bundle under "call_id" so it is kept when the fragment
	 * is recreated; onClick reads it back from there.
	 */
	public static DtmfDialogFragment newInstance(int callId) {
		DtmfDialogFragment fragment = new DtmfDialogFragment();
		Bundle args = new Bundle();
		args.putInt("call_id", callId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LinearLayout pad = new LinearLayout(getActivity());
		pad.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = null;
		for (int i = 0; i < LABELS.length; i++) {
			// A new row starts at every third key (i = 0, 3, 6, 9), so row is set before the first
			// addView and is never null there.
			if (i % 3 == 0) {
				row = new LinearLayout(getActivity());
				pad.addView(row);
			}
			Button key = new Button(getActivity());
			key.setText(LABELS[i]);
			// The tag is the table index, which onClick unboxes as an Integer.
			key.setTag(i);
			key.setOnClickListener(this);
			// Width 0 with weight 1 splits each row evenly among its buttons.
			row.addView(key, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		// The two action buttons get a row of their own after the twelve keys.
		row = new LinearLayout(getActivity());
		pad.addView(row);
		Button hangup = new Button(getActivity());
		hangup.setText("Hang up");
		hangup.setOnClickListener(new DtmfSendListener(this));
		row.addView(hangup, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button close = new Button(getActivity());
		close.setText("Close");
		close.setOnClickListener(new DtmfDismissListener(this));
		row.addView(close, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		// The dialog is kept in dtmfDialog as well as returned.
		dtmfDialog = new AlertDialog.Builder(getActivity()).setView(pad)
				.create();
		return dtmfDialog;
	}

	@Override
	public void onClick(View v) {
		// For example, tag 10 sends KEYCODE_0 with TONE_DTMF_0.
		int index = (Integer) v.getTag();
		((OnDtmfListener) getSherlockActivity()).onDtmf(getArguments()
				.getInt("call_id"), KEY_CODES[index], TONES[index]);
	}

	/**
	 * A dismissed fragment is out of its manager, so closeDialpad must not dismiss it again.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The shared reference is cleared only when it still names this instance, so a newer
		// keypad stored there is left in place.
		if (InCallActivity.dtmfDialog == this) {
			InCallActivity.dtmfDialog = null;
		}
	}
}
