/*
 * Down and move show the highlight background and scroll; any other action, such as lift or
 * cancel, clears it.
 */
package com.app.mocfivebeta.ui.contacts;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.app.mocfivebeta.R;

/**
 * The picker's letter index: touching or dragging along it scrolls to that letter.
 */
class ContactspickerTouchListener implements View.OnTouchListener {

	final ContactspickerActivity picker;

	ContactspickerTouchListener(ContactspickerActivity picker) {
		this.picker = picker;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE
				|| event.getAction() == MotionEvent.ACTION_DOWN) {
			picker.indexLayout.setBackgroundResource(R.drawable.rounded_rectangle_shape);
			// Touches left of or above the view give zero or negative coordinates and are skipped.
			if (event.getX() > 0 && event.getY() > 0) {
				ContactspickerActivity.jumpToSection(picker, event.getY());
			}
		} else {
			picker.indexLayout.setBackgroundColor(Color.TRANSPARENT);
		}
		// Returning true keeps the whole gesture, so the move events keep arriving.
		return true;
	}
}
