/*
 * Applies a looked-up contact to the card on the handler's thread: it replaces the shown text with
 * a contact name and sets a 300-pixel circular crop of the contact photo, or clears the photo
 * view.
 */
package com.app.mocfivebeta.ui.incall;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class ImageHandler extends Handler {
	final InCallCard card;

	ImageHandler(InCallCard card) {
		this.card = card;
	}

	@Override
	public void handleMessage(Message msg) {
		// ImageLoaderThread sends obtainMessage(0, task), which sets what rather than arg1; arg1
		// stays 0, so those messages land in case 0.
		switch (msg.arg1) {
		case 0:
			ImageTask imagetask = (ImageTask) msg.obj;
			if (imagetask.photo != null
					&& imagetask.photo.photoUri != null) {
				imagetask.photo.photoUri = imagetask.photo.photoUri.buildUpon().appendQueryParameter("hiRes", "1").build();
			}
			Bitmap bitmap;
			
			String displayName = InCallCard.lookupContactName(imagetask.card.contactNameView
					.getText().toString(), imagetask.card.getContext());
			// The original text is kept because the view is overwritten next, and the photo is
			// then looked up by that original text.
			String contactName = imagetask.card.contactNameView.getText()
					.toString();
			imagetask.card.contactNameView.setText(displayName);
			try{
				bitmap = card.loadContactPhoto(contactName);
				if(bitmap != null){
					Bitmap cropCircle=InCallCard.circularBitmap(bitmap, 300);
					imagetask.card.contactPhoto
					.setImageBitmap(cropCircle);
				}else{
					imagetask.card.contactPhoto.setImageBitmap(null);
				}

			}catch(Exception e){

			}
			
		}
	}
}
