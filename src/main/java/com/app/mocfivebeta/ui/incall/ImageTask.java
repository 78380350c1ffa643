/*
 * Carries a card and its photo lookup result from the loader thread to the UI handler.
 */
package com.app.mocfivebeta.ui.incall;

import com.app.mocfivebeta.contacts.PhotoLookup;

class ImageTask {
	final InCallCard owner;
	InCallCard card;
	PhotoLookup photo;

	ImageTask(InCallCard card, InCallCard card2, PhotoLookup photo) {
		owner = card;
		this.photo = photo;
		this.card = card2;
	}
}
