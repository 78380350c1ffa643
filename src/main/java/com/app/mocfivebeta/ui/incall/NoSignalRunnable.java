package com.app.mocfivebeta.ui.incall;

import com.app.mocfivebeta.R;

/**
 * Signal strength lost handler
 */
class NoSignalRunnable implements Runnable {

	/**
	 * The parent class
	 */
	final InCallCard card;

	/**
	 * @param card The parent class
	 */
	NoSignalRunnable(InCallCard card) {
		this.card = card;
	}

	@Override
	public void run() {
		card.signalStrengthView.setText("Signal Str : None");
		card.signalStrengthView.setTextColor(card.getResources().getColor(
				R.color.nosignal));
	}
}
