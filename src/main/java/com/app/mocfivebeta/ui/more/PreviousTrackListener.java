package com.app.mocfivebeta.ui.more;

import android.view.View;

/**
 * A class that implements the OnClickListener listener interface for
 * go to previous audio track.
 */
class PreviousTrackListener implements View.OnClickListener {
	    
    /** The player. */
	final AudioPlayer_callrecordlist player;

	/**
	 * Instantiates a new previous track listener.
	 *
	 * @param player the player
	 */
	PreviousTrackListener(AudioPlayer_callrecordlist player) {
		this.player = player;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 * 
	 * On Click of Previous button We Start Previous track for the MediaPlayer
	 */
	public void onClick(View view) {	
		// Steps back while above index 0; from the first track it wraps to the last, size() - 1.
		// The index field is set only after playRecording returns.
		if(player.currentIndex > 0){
			player.playRecording(player.currentIndex - 1);
			player.currentIndex = player.currentIndex - 1;
		}else{
			// play last song
			player.playRecording(player.playlist.size() - 1);
			player.currentIndex = player.playlist.size() - 1;
		}		
	}
}
