package com.app.mocfivebeta.ui.incall;

import com.app.mocfivebeta.R;

/**
 * Signal strength get weak handler
 */
class WeakSignalRunnable implements Runnable {
	
	/**
	 * The parent class
	 */
	final InCallCard card;
	
	/**
	 * @param card The parent class
	 */
	WeakSignalRunnable(InCallCard card) {
		this.card = card;
	}

	@Override
	public void run() {
		// Same as the good and average runnables apart from the label and color resource.
		card.signalStrengthView.setText("Signal Str : Weak"
				+ card.linkSpeed);
		card.signalStrengthView.setTextColor(card.getResources().getColor(
				R.color.weak));
	}
}
