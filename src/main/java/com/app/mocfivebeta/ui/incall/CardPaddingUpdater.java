package com.app.mocfivebeta.ui.incall;


import com.app.mocfivebeta.utils.AppLog;

/**
 * Pads the card so its inner area keeps a ratio between minAspectRatio and maxAspectRatio.
 */
class CardPaddingUpdater implements Runnable {
	final InCallCard card;

	CardPaddingUpdater(InCallCard aCard) {
		card = aCard;
	}

	@Override
	public void run() {
		float width = card.getWidth();
		float height = card.getHeight();

		// Before layout the size is zero; skipping then avoids dividing by a zero height.
		if (width > 0 && height > 0) {
			float fRatio = width / height;
			AppLog.debug("InCallCard", "Current ratio is " + fRatio);

			if (fRatio < InCallCard.minAspectRatio) {
				// Screen is too tall, black bands are on top and bottom
				int paddingDim = (int) Math.floor((height - width
						/ InCallCard.minAspectRatio) / 2.0F);
				card.setPadding(0, paddingDim, 0, paddingDim);
			} else if (fRatio > InCallCard.maxAspectRatio) {
				// Screen is too large, black bands are on side
				int paddingDim = (int) Math
						.floor((width - height
								* InCallCard.maxAspectRatio) / 2.0F);
				card.setPadding(paddingDim, 0, paddingDim, 0);

			} else {
				card.setPadding(0, 0, 0, 0);
			}
		}
	}
};
