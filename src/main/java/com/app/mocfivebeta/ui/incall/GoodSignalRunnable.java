package com.app.mocfivebeta.ui.incall;

import com.app.mocfivebeta.R;

/**
 * Signal strength get good handler
 */
class GoodSignalRunnable implements Runnable {
	
	/**
	 * The parent class
	 */
	final InCallCard card;
	
	/**
	 * @param card The parent class
	 */
	GoodSignalRunnable(InCallCard card) {
		this.card = card;
	}

	@Override
	public void run() {
		// linkSpeed follows the label with no separator; this changes views, so run it on the UI
		// thread.
		card.signalStrengthView.setText("Signal Str : Good"
				+ card.linkSpeed);
		card.signalStrengthView.setTextColor(card.getResources().getColor(
				R.color.good));
	}
}
