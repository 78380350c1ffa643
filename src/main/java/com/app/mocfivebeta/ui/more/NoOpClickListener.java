package com.app.mocfivebeta.ui.more;

import android.view.View;

/**
 * Listener whose onClick ignores every click, whatever view it is attached to.
 */
class NoOpClickListener implements View.OnClickListener {
	    
    /** The player. */
	final AudioPlayer_callrecordlist player;

	/**
	 * Instantiates a new no op click listener.
	 *
	 * @param player the player
	 */
	NoOpClickListener(AudioPlayer_callrecordlist player) {
		this.player = player;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 * 
	 * Clicks are ignored.
	 */
	public void onClick(View view) {
		// Do Nothing
	}
}
