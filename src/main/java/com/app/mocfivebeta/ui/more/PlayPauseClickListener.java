package com.app.mocfivebeta.ui.more;

import android.view.View;

import com.app.mocfivebeta.R;

class PlayPauseClickListener implements View.OnClickListener {
	final AudioPlayer_callrecordlist player;

	PlayPauseClickListener(AudioPlayer_callrecordlist audioPlayer_callrecordlist) {
		this.player = audioPlayer_callrecordlist;
	}
	public void onClick(View v) {
			        	            	
        	// The first tap starts playback at startPosition and records that as lastPosition.
        	if (!player.loaded) {
        		player.startPlayback(player.startPosition);
        		player.lastPosition = player.startPosition;
    		} else if (player.mediaPlayer.isPlaying()) {
    			if (player.mediaPlayer != null) {
        			player.mediaPlayer.pause();
        			// The icon shows what the next tap will do.
        			player.playPauseButton.setImageResource(R.drawable.play_icon_vm);
        		}    	                        		   
    		} else {
    			if (player.mediaPlayer != null) {
        			player.mediaPlayer.start();
        			player.playPauseButton.setImageResource(R.drawable.pause_icon_vm);
        		}    			
    		}
        
    }
}
