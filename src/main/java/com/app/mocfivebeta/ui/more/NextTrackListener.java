package com.app.mocfivebeta.ui.more;

import android.view.View;

/**
 * A class that implements the OnClickListener listener interface for
 * go to next audio track.
 */
class NextTrackListener implements View.OnClickListener {
	    
    /** The player. */
	final AudioPlayer_callrecordlist player;

	/**
	 * Instantiates a new next track listener.
	 *
	 * @param player the player
	 */
	NextTrackListener(AudioPlayer_callrecordlist player) {
		this.player = player;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 * 
	 * On Click of Next Button We play the next track, wrapping around to the first
	 */
	public void onClick(View view) {
		// Advances while a later index exists; from the last index it wraps to 0. playRecording gets
		// the new index before the field is updated.
		if (player.currentIndex < (player.playlist.size() - 1)) {
			player.playRecording(player.currentIndex + 1);
			player.currentIndex = player.currentIndex + 1;
		}else{
			// play first song
			player.playRecording(0);
			player.currentIndex = 0;
		}
	}
}
