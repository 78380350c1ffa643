package com.app.mocfivebeta.ui.incall;

import android.view.View;

/**
 * Shows the in-call options dialog and binds its buttons
 */
class CallSplitClickListener implements View.OnClickListener {
	/**
	 * The parent class
	 */
	final InCallCard card;
	
	/**
	 * @param card The parent card
	 */
	CallSplitClickListener(InCallCard card) {
		this.card = card;
	}

	@Override
	public void onClick(View v) {
		// Stays true while the dialog is shown; each of its three buttons sets it back to false.
		InCallActivity.callActive = true;
		InCallActivity.contactsHelper.show();

		// Rebound on every click so the buttons act on this card.
		InCallActivity.contactsHelper.cancelButton
				.setOnClickListener(new DialogDismissListener(this));

		InCallActivity.contactsHelper.hideButton
				.setOnClickListener(new AnswerHideListener(this));

		InCallActivity.contactsHelper.releaseButton
				.setOnClickListener(new EndAndAnswerListener(this));
	}
}
