package com.app.mocfivebeta.ui.incall;

import com.app.mocfivebeta.R;

/**
 * Signal strength get average handler
 */
class AverageSignalRunnable implements Runnable {
	
	/**
	 * The parent class
	 */
	final InCallCard card;
	
	/**
	 * @param card The parent class
	 */
	AverageSignalRunnable(InCallCard card) {
		this.card = card;
	}

	@Override
	public void run() {
		// Changes views, so post it to the UI thread; linkSpeed follows the label with no space.
		card.signalStrengthView.setText("Signal Str : Average"
				+ card.linkSpeed);
		card.signalStrengthView.setTextColor(card.getResources().getColor(
				R.color.average));
	}
}
