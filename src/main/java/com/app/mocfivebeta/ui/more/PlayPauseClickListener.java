/*
 * Toggles playback of a recording from one button, using the player's "playing" flag and its
 * MediaPlayer. Later taps pause or resume the MediaPlayer and swap the button icon between play
 * and pause.
 */
package com.app.mocfivebeta.ui.more;

import android.view.View;

import com.app.mocfivebeta.R;

class PlayPauseClickListener implements View.OnClickListener {
	final AudioPlayer_callrecordlist player;

	PlayPauseClickListener(AudioPlayer_callrecordlist audioPlayer_callrecordlist) {
		this.player = audioPlayer_callrecordlist;
	}
	public void onClick(View v) {
			        	            	
        	// The first tap loads the recording and starts playback.
        	if (!player.playing) {
        		// currentIndex picks which recording is loaded and played.
        		player.playRecording(player.currentIndex);
    		} else if (player.player.isPlaying()) {
    			if (player.player != null) {
        			player.player.pause();
        			player.playButton.setImageResource(R.drawable.play_icon_vm);
        		}    	                        		   
    		} else {
    			if (player.player != null) {
        			player.player.start();
        			player.playButton.setImageResource(R.drawable.pause_icon_vm);
        		}    			
    		}
        
    }
}
