/*
 * Plays a recording through the player screen under ShadowMediaPlayer and checks the play icon,
 * seek bar and the backward, forward, next and previous buttons. setUp gives every data source a
 * 60000 ms length and opens the screen on an empty .wav with the extras the recordings list sends.
 * The end of the test builds two more screens to check that the back image, the back key and
 * destroy each release the player.
 */
package com.app.mocfivebeta.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.mocfivebeta.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecordingPlayerTest {

	private AudioPlayer_callrecordlist player;
	private Intent open;

	@Before
	public void setUp() throws Exception {
		// MediaInfo takes the duration and the preparation delay: 60 s long, with no delay before
		// it is prepared.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		File wav = new File(RuntimeEnvironment.getApplication().getFilesDir(), "01-02-2026 09:00:00_1001.wav");
		wav.createNewFile();
		open = new Intent(RuntimeEnvironment.getApplication(), AudioPlayer_callrecordlist.class)
				.putExtra("recorded_id", "1").putExtra("recorded_name", "1001")
				.putExtra("recorded_time", "01-02-2026 09:00:00").putExtra("recorded_path", wav.getPath());
		player = Robolectric.buildActivity(AudioPlayer_callrecordlist.class, open).setup().get();
	}

	private void click(int id) {
		player.findViewById(id).performClick();
		// Idling runs whatever the click posted to the main looper before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int icon() {
		// Tells the play and pause icons apart by the drawable resource the button's image was
		// created from.
		return shadowOf(((ImageButton) player.findViewById(R.id.btnPlay)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void controlsPlayPauseSeekAndRestart() {
		assertEquals("1001", ((TextView) player.findViewById(R.id.voicemail_num)).getText().toString());
		assertFalse(player.progressBar.isEnabled());
		click(R.id.btnPlay);
		assertTrue(player.player.isPlaying());
		assertTrue(player.progressBar.isEnabled());
		assertEquals(R.drawable.pause_icon_vm, icon());

		// Two seconds of looper time let the posted progress updates run, so the bar moves past 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(player.progressBar.getProgress() > 0);
		click(R.id.btnBackward);
		// From about 2000 ms, backward reaches 0, and forward from 0 then lands on 5000.
		assertEquals(0, player.player.getCurrentPosition());
		click(R.id.btnForward);
		assertEquals(5000, player.player.getCurrentPosition());
		// The bar works in percent, so 50 of a 60000 ms recording seeks to 30000.
		player.progressBar.setProgress(50); // dragging the seek bar to the middle
		player.onStopTrackingTouch(player.progressBar);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30000, player.player.getCurrentPosition());
		// 58000 plus a 5000 ms forward step passes the 60000 ms end.
		player.player.seekTo(58000);
		shadowOf(Looper.getMainLooper()).idle();
		click(R.id.btnForward); // clamped to the end: the recording completes and rewinds
		assertEquals(0, player.player.getCurrentPosition());
		assertEquals(R.drawable.play_icon_vm, icon());

		click(R.id.btnPlay);
		assertTrue(player.player.isPlaying());
		click(R.id.btnPlay);
		assertFalse(player.player.isPlaying());
		assertEquals(R.drawable.play_icon_vm, icon());

		// Next starts the same recording again from 0 and plays it, and previous also leaves it
		// playing.
		click(R.id.btnNext);
		assertTrue(player.player.isPlaying());
		assertEquals(0, player.player.getCurrentPosition());
		click(R.id.btnPrevious);
		assertTrue(player.player.isPlaying());

		MediaPlayer used = player.player;
		// The back image releases the MediaPlayer into the END state, clears the field and
		// finishes the screen.
		click(R.id.img_back);
		assertNull(player.player);
		assertTrue(player.isFinishing());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(used).getState());

		// the back key and a destroy release the player too
		player = Robolectric.buildActivity(AudioPlayer_callrecordlist.class, open).setup().get();
		used = player.player;
		player.onBackPressed();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(used).getState());
		ActivityController<AudioPlayer_callrecordlist> screen = Robolectric.buildActivity(AudioPlayer_callrecordlist.class, open).setup();
		used = screen.get().player;
		screen.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(used).getState());
	}
}
