/*
 * Drives the letter index sidebar. Touching or dragging highlights it and scrolls the contacts
 * list to the finger's y position. Any other action, such as lifting the finger, clears the
 * highlight.
 */
package com.app.mocfivebeta.ui.contacts;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.app.mocfivebeta.R;

/*
 * Implements the Touch Listener for the index sidebar
 */
class ContactsTouchListener implements View.OnTouchListener {

	final ContactsActivity contactsActivity;

	ContactsTouchListener(ContactsActivity contactsActivity) {
		this.contactsActivity = contactsActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE
				|| event.getAction() == MotionEvent.ACTION_DOWN) {
			contactsActivity.indexLayout.setBackgroundDrawable(contactsActivity
					.getResources().getDrawable(
							R.drawable.rounded_rectangle_shape));
			float positionX = event.getX();
			float yPosition = event.getY();
			// Only positive coordinates jump, so touches at or beyond the top or left edge just
			// highlight.
			if (positionX > 0 && yPosition > 0) {
				ContactsActivity.jumpToSection(contactsActivity, yPosition);
			}
		} else {
			contactsActivity.indexLayout.setBackgroundColor(Color.TRANSPARENT);
		}
		// Returning true consumes every event, so the sidebar keeps receiving the move events of a
		// drag.
		return true;
	}

}
