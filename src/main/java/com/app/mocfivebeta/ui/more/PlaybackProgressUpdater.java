package com.app.mocfivebeta.ui.more;

/**
 * Reschedules itself every 100 ms while mediaPlayer is non-null. Setting it to null ends the loop
 * at the next run.
 */
class PlaybackProgressUpdater implements Runnable{
	final AudioPlayer_callrecordlist player;

	PlaybackProgressUpdater(AudioPlayer_callrecordlist audioPlayer_callrecordlist) {
		this.player = audioPlayer_callrecordlist;
	}

	@Override
	public void run() {
    	if(player.mediaPlayer != null) {
		    	
		    	// Both values are in milliseconds, as MediaPlayer reports them.
		    	long total = player.mediaPlayer.getDuration();
		        long current = player.mediaPlayer.getCurrentPosition();
		        player.totalTimeText.setText(""+player.timeFormatter.formatTime(total));
		        player.currentTimeText.setText(""+player.timeFormatter.formatTime(current));
		        int progress = player.timeFormatter.getProgressPercentage(current, total);
		        player.seekBar.setProgress(progress);
		        player.handler.postDelayed(this, 100);	
	    }
		
	}
}
