/*
 * When the attached view is clicked, stops and releases the player's MediaPlayer if there is one,
 * then finishes the player activity in every case.
 */
package com.app.mocfivebeta.ui.more;

import android.view.View;

class PlayerStopClickListener implements View.OnClickListener {
	final AudioPlayer_callrecordlist player;

	PlayerStopClickListener(AudioPlayer_callrecordlist audioPlayer_callrecordlist) {
		this.player = audioPlayer_callrecordlist;
	}
	public void onClick(View v) {
		if (player.player != null) {
			// The flag is cleared first, so the play button's first-tap branch would load the
			// recording again.
			player.playing = false;
			player.player.stop();
			// After release the MediaPlayer cannot be reused.
			player.player.release();
			// Clearing player also stops the progress updater loop.
			player.player = null;
		}
		player.finish();
	}
}
