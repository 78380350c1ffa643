package com.app.mocfivebeta.ui.more;

import android.view.View;

/**
 * A class that implements the OnClickListener listener interface for
 * seeking backward in the current audio track.
 */
class RewindSeekListener implements View.OnClickListener {
	    
    /** The player. */
	final AudioPlayer_callrecordlist player;

	/**
	 * Instantiates a new rewind seek listener.
	 *
	 * @param player the player
	 */
	RewindSeekListener(AudioPlayer_callrecordlist player) {
		this.player = player;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 * 
	 * On click of the rewind button we seek the MediaPlayer backward, at most to its start
	 */
	public void onClick(View view) {
		int currentPosition = player.player.getCurrentPosition();
		// Clamps at zero, so a rewind near the start never asks for a negative position. For
		// example, at 2000 ms with a 5000 ms step, it seeks to 0.
		if(currentPosition - player.backwardMs >= 0) {
			player.player.seekTo(currentPosition - player.backwardMs);
		}else{
			player.player.seekTo(0);
		}
	}
}
