/*
 * Plays back one recorded call file and lets the user pause, seek and skip through it. onCreate
 * reads the recording's id, name, time and path from the intent, sets up the MediaPlayer and seek
 * bar, and hands the buttons to separate listener classes that call back into playRecording,
 * playUrl and the shared fields. Progress is shown as a 0–100 percentage: playRecording and
 * playUrl reset the bar and post PlaybackProgressUpdater through the handler, and seek-bar touches
 * cancel those posts and move the player. On back or destroy the player is released and set to
 * null.
 */
package com.app.mocfivebeta.ui.more;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.ui.callapi.DurationUtils;
import com.app.mocfivebeta.utils.PreferenceStore;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class AudioPlayer_callrecordlist extends Activity implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		SeekBar.OnSeekBarChangeListener {
	// Media Player
	MediaPlayer player;
	// Handler to update UI timer, progress bar etc,.
	Handler handler = new Handler();
	// Progress Dialog
	private ProgressDialog downloadDialog;

	// if the user pressed the play button again while it was loading a
	// previously selected mp3
	private ProgressDialog loadingDialog;

	ImageButton playButton;
	private ImageButton forwardButton;
	private ImageButton backwardButton;

	private ImageButton nextButton;
	private ImageButton previousButton;
	private ImageButton playlistButton;
	private ImageButton repeatButton;
	private ImageButton shuffleButton;

	TextView currentDurationView;
	TextView totalDurationView;

	SeekBar progressBar;

	// Displays the name of the song
	private TextView titleView;

	// Amount in ms to skip when pressing forward or rewind
	int forwardMs = 5000;
	int backwardMs = 5000;

	/**
	 * Index chosen by shuffle in onCompletion and passed to playRecording.
	 */
	int currentIndex = 0;
	private boolean shuffleEnabled = false;

	private boolean isReleased = false; // is the mediaPlayer released

	DurationUtils durationUtils;

	String recordedId, recordedName, recordedPath, recordedTime;
	Integer recordedIdNumber;

	Button saveButton, emailButton, callbackButton;
	ImageView backButton;

	private TextView voicemailNumView; // number caller displayed

	/**
	 * Set by onPause; cleared when playback restarts, when a finished track rewinds to the start
	 * and when the player is released.
	 */
	boolean paused = false; // if the app is paused

	ArrayList playlist = new ArrayList();
	boolean playing = false;

	/**
	 * One shared runnable, so removeCallbacks in the seek-bar handlers cancels exactly the posts
	 * made by scheduleProgressUpdate.
	 */
	private Runnable progressUpdater = new PlaybackProgressUpdater(this);

	public void scheduleProgressUpdate() {
		// Posts progressUpdater once, 100 ms from now, on the handler's looper.
		handler.postDelayed(progressUpdater, 100);
	}

	/**
	 * Plays the file at recordedPath from the start: the player is reset, given the file's
	 * descriptor, prepared synchronously and started; the play button then switches to the pause
	 * icon and the bar restarts at 0 of 100.
	 */
	public void playRecording(int index) {
		try {
			// The bar is enabled and paused is cleared before anything can fail; an IOException
			// turns the bar off again, while the other two exceptions only print and leave playing
			// true.
			progressBar.setEnabled(true);
			paused = false;
			player.reset();
			playing = true;
			FileInputStream fs = new FileInputStream(recordedPath);
			player.setDataSource(fs.getFD());
			// The player holds its own copy of the descriptor, so the stream can close now.
			fs.close();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.prepare();
			player.start();
			if (loadingDialog != null)
				loadingDialog.dismiss();

			playButton.setImageResource(R.drawable.pause_icon_vm);

			// A max of 100 makes the bar a percentage, the scale that onStopTrackingTouch converts
			// back with scaleByPercent.
			progressBar.setProgress(0);
			progressBar.setMax(100);

			scheduleProgressUpdate();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// A missing or unreadable recording leaves nothing to play or seek.
			playing = false;
			progressBar.setEnabled(false);
		}
	}

	// plays the url

	public void playUrl(String url) {
		// Same steps as playRecording but from a URL string; the title is set to fixed text
		// instead of a track name.
		try {
			// play a new track so make sure we reset the player
			player.reset();

			// Turns HTML-escaped "&amp;" in the URL back into "&" before it is used as a source.
			String source = url.replace("&amp;", "&");
			// set the new track
			player.setDataSource(source);
			// open the track
			player.prepare();
			// start playing the track
			player.start();
			// creates title
			titleView.setText("songTitle");
			playButton.setImageResource(R.drawable.pause_icon_vm);

			// reset the seekbar progress
			progressBar.setProgress(0);
			progressBar.setMax(100);

			scheduleProgressUpdate();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Result code 1000 is taken to carry the source in the "songIndex" extra, which playUrl
		// uses as a URL.
		if (resultCode == 1000) {
			playUrl(intent.getExtras().getString("songIndex"));
		}
	}

	@Override
	public void onBackPressed() {
		// Nulling the player after release makes onDestroy skip a second stop and release.
		if (player != null) {
			paused = false;
			player.stop();
			player.release();

			player = null;
		}

		super.onBackPressed();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (isReleased) {
			return;
		}

		if (shuffleEnabled) {
			// get a random number (need to subtract 1 at end of method)
			Random rand = new Random();
			// For a 3-item playlist the bound is (3-1)-0+1 = 3, so the index falls in 0 to 2.
			currentIndex = rand.nextInt((playlist.size() - 1) - 0 + 1) + 0;

			playRecording(currentIndex);
		} else {
			// Without shuffle the track rewinds to 0 but does not restart; the play icon shows and
			// callback is enabled again.
			if (player != null) {
				paused = false;
				// goto the start
				mp.seekTo(0);
			}
			playButton.setImageResource(R.drawable.play_icon_vm);
			callbackButton.setEnabled(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.rl_player_bg);

		PreferenceStore pref = new PreferenceStore(getApplicationContext());
		// Buttons
		playButton = (ImageButton) findViewById(R.id.btnPlay);
		forwardButton = (ImageButton) findViewById(R.id.btnForward);
		backwardButton = (ImageButton) findViewById(R.id.btnBackward);
		nextButton = (ImageButton) findViewById(R.id.btnNext);
		previousButton = (ImageButton) findViewById(R.id.btnPrevious);
		playlistButton = (ImageButton) findViewById(R.id.btnPlaylist);
		repeatButton = (ImageButton) findViewById(R.id.btnRepeat);
		shuffleButton = (ImageButton) findViewById(R.id.btnShuffle);
		progressBar = (SeekBar) findViewById(R.id.songProgressBar);
		titleView = (TextView) findViewById(R.id.songTitle);
		voicemailNumView = (TextView) findViewById(R.id.voicemail_num);
		currentDurationView = (TextView) findViewById(R.id.songCurrentDurationLabel);
		totalDurationView = (TextView) findViewById(R.id.songTotalDurationLabel);
		saveButton = (Button) findViewById(R.id.btn_save_vm);
		emailButton = (Button) findViewById(R.id.btn_email_vm);
		callbackButton = (Button) findViewById(R.id.btn_callback_vm);
		backButton = (ImageView) findViewById(R.id.img_back);

		backButton.setOnClickListener(new PlayerStopClickListener(this));

		PreferenceStore settings;
		settings = new PreferenceStore(this);
		LinearLayout ll_play_seekbar = (LinearLayout) findViewById(R.id.ll_play_seekbar);

		mainLayout.setBackgroundResource(R.drawable.background);

		// initialize media player
		player = new MediaPlayer();
		durationUtils = new DurationUtils();

		// The bar stays disabled until playRecording enables it, so it cannot be dragged before a
		// file is loaded.
		progressBar.setProgress(0);
		progressBar.setEnabled(false);
		progressBar.setOnSeekBarChangeListener(this);
		player.setOnCompletionListener(this);

		// get intent
		Intent i = getIntent();
		recordedId = i.getStringExtra("recorded_id");
		// parseInt throws NumberFormatException if the recorded_id extra is absent or is not a
		// decimal integer, which ends onCreate there.
		recordedIdNumber = Integer.parseInt(recordedId);
		recordedName = i.getStringExtra("recorded_name");
		recordedTime = i.getStringExtra("recorded_time");
		recordedPath = i.getStringExtra("recorded_path");

		voicemailNumView.setText("" + recordedName);
		titleView.setText("" + recordedTime);

		// play recording
		playButton.setOnClickListener(new PlayPauseClickListener(this));
		forwardButton.setOnClickListener(new ForwardSeekListener(this));
		backwardButton.setOnClickListener(new RewindSeekListener(this));
		nextButton.setOnClickListener(new NextTrackListener(this));
		previousButton.setOnClickListener(new PreviousTrackListener(this));
		playlistButton.setOnClickListener(new NoOpClickListener(this));
	}

	/**
	 * Showing Dialog
	 * */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// Only id 0 builds a dialog: a horizontal, non-cancelable progress dialog that is shown
		// here before it is returned.
		case 0:
			downloadDialog = new ProgressDialog(this);
			downloadDialog.setMessage("Downloading file..");
			downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			downloadDialog.setCancelable(false);
			downloadDialog.show();
			return downloadDialog;

		default:
			return null;
		}
	}

	@Override
	public void onDestroy() {
		if (player != null) {
			paused = false;
			player.stop();
			player.release();

			player = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The player is paused, not stopped, so its position is kept.
		paused = true;
		if (player != null) {
			player.pause();
		}
		playButton.setImageResource(R.drawable.play_icon_vm);
		callbackButton.setEnabled(true);
	}

	@Override
	public void onPrepared(final MediaPlayer mp) {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		Log.v("seek", "onProgressChanged");

	}

	// When Progress bar changes
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

		// remove message Handler from updating progress bar
		if (player.isPlaying()) {
			// Updates are cancelled only while playing, so the updater cannot move the thumb under
			// the user's finger.
			handler.removeCallbacks(progressUpdater);
		}

		Log.v("seek", "onStartTrackingTouch");

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		// remove message Handler from updating progress bar
		handler.removeCallbacks(progressUpdater);
		// The drop point becomes a time: the 0–100 progress and the track duration in ms go
		// through scaleByPercent, then the player seeks there and progress updates resume.
		int total = player.getDuration();

		int currentPosition = durationUtils.scaleByPercent(seekBar.getProgress(), total);
		Log.v("seek position is:", "" + currentPosition);
		player.seekTo(currentPosition);
		// update timer progress again
		scheduleProgressUpdate();
		Log.v("seek", "onStopTrackingTouch");
	}
}
