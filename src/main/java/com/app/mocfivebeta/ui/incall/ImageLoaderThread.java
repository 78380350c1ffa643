/*
 * Looks up the photo for the card's last number off the UI thread and, only when one is found,
 * posts it to the card's handler for display.
 */
package com.app.mocfivebeta.ui.incall;

import com.app.mocfivebeta.contacts.PhotoLookup;

class ImageLoaderThread extends Thread {
	final InCallCard card;

	ImageLoaderThread(InCallCard card) {
		this.card = card;
	}

	@Override
	public void run() {
		PhotoLookup photo = PhotoLookup.find(card.getContext(), card.lastNumber);
		if (photo != null) {
			ImageTask imagetask = new ImageTask(card, card, photo);
			card.uiHandler.sendMessage(card.uiHandler.obtainMessage(0,
					imagetask));
		}
	}
}
