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
		InCallActivity.callWaitingDialogOpen = true;
		InCallActivity.callWaitingDialog.show();

		// Rebound on every click so the buttons act on this card.
		InCallActivity.callWaitingDialog.cancelButton
				.setOnClickListener(new DialogDismissListener(this));

		InCallActivity.callWaitingDialog.holdButton
				.setOnClickListener(new AnswerHideListener(this));

		InCallActivity.callWaitingDialog.releaseButton
				.setOnClickListener(new EndAndAnswerListener(this));
	}
}
