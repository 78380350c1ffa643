package com.app.mocfivebeta.ui.more;

import android.view.View;

/**
 * A class that implements the OnClickListener listener interface for
 * seeking forward in the current audio track.
 */
class ForwardSeekListener implements View.OnClickListener {
    
    /** The player. */
	final AudioPlayer_callrecordlist player;

	/**
	 * Instantiates a new forward seek listener.
	 *
	 * @param player the player
	 */
	ForwardSeekListener(AudioPlayer_callrecordlist player) {
		this.player = player;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 * 
	 * On click of the forward button we seek the MediaPlayer forward, at most to its end
	 */
	public void onClick(View view) {
		int currentPosition = player.player.getCurrentPosition();
		// Clamps to the duration, so a click near the end lands exactly on the end. For example,
		// at 58000 ms of 60000 with a 5000 ms step, it seeks to 60000.
		if(currentPosition + player.forwardMs <= player.player.getDuration()) {
			player.player.seekTo(currentPosition + player.forwardMs);
		}else{
			player.player.seekTo(player.player.getDuration());
		}
	}
}
