package com.app.mocfivebeta.ui.more;

/**
 * Reschedules itself every 100 ms while player is non-null. Setting it to null ends the loop
 * at the next run.
 */
class PlaybackProgressUpdater implements Runnable{
	final AudioPlayer_callrecordlist player;

	PlaybackProgressUpdater(AudioPlayer_callrecordlist audioPlayer_callrecordlist) {
		this.player = audioPlayer_callrecordlist;
	}

	@Override
	public void run() {
    	if(player.player != null) {
		    	
		    	// Both values are in milliseconds, as MediaPlayer reports them.
		    	long total = player.player.getDuration();
		        long current = player.player.getCurrentPosition();
		        player.totalDurationView.setText(""+player.durationUtils.formatTime(total));
		        player.currentDurationView.setText(""+player.durationUtils.formatTime(current));
		        int progress = player.durationUtils.getProgressPercentage(current, total);
		        player.progressBar.setProgress(progress);
		        player.handler.postDelayed(this, 100);	
	    }
		
	}
}
