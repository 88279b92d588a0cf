/*
 * Drives the simple audio player against a view tree built by hand with the four ids it looks up.
 * ShadowMediaPlayer supplies fake media: a 200-second track, a path that throws on load, and a
 * one-second track. The looper is advanced in virtual time, so the timed UI updates run without
 * real waiting.
 */
package common_logic.playaudio_simpleUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.util.DataSource;

import telvadex.benhvathuoc.R;

@RunWith(RobolectricTestRunner.class)
public class API_PlayAudioTest {

	@Test
	public void playerShowsTimeLeftAndTogglesPause() {
		// a call in a state where a device would throw fails the test
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.ASSERT));
		Activity ac = Robolectric.setupActivity(Activity.class);
		// Only the ids matter: the player finds its views by these ids, so a plain LinearLayout
		// holding them is enough.
		LinearLayout field = new LinearLayout(ac);
		field.setId(R.id.field_play_audio);
		TextView timeLeft = new TextView(ac);
		timeLeft.setId(R.id.tv_time_left);
		SeekBar bar = new SeekBar(ac);
		bar.setId(R.id.audioProgressBar);
		ImageView toggle = new ImageView(ac);
		toggle.setId(R.id.toggle_play_pause);
		field.addView(timeLeft);
		field.addView(bar);
		field.addView(toggle);
		ac.setContentView(field);

		String path = "/sdcard/bai1.mp3";
		// MediaInfo(200000, 0) describes a 200000 ms track that prepares with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(200000, 0));
		API_PlayAudio.PlayAudioWithSimpleUI(ac, path, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20500));
		// After 20.5 s of a 200 s track, 179.5 s are left, shown as 2:59; the bar reads 10 because
		// 20.5/200 of a 100 range is 10.25, truncated.
		assertEquals("2:59", timeLeft.getText().toString());
		assertEquals(10, bar.getProgress());

		toggle.performClick();
		assertFalse(API_PlayAudio.mp.isPlaying());
		assertEquals(R.drawable.play_icon, shadowOf(toggle.getDrawable()).getCreatedFromResId());
		// A second stop in a row must not fail; under ASSERT, any call in an invalid player state
		// would fail the test.
		API_PlayAudio.stopMediaAndReleaseCallbacks();
		API_PlayAudio.stopMediaAndReleaseCallbacks();

		// a file that cannot be read is not started
		ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/none.mp3"), new IOException("missing"));
		// The IOException registered for this path is thrown on load, and mp is left not playing.
		API_PlayAudio.PlayAudioWithSimpleUI(ac, "/sdcard/none.mp3", false);
		assertFalse(API_PlayAudio.mp.isPlaying());

		// a track that has played to its end plays again from the toggle
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/ngan.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		API_PlayAudio.PlayAudioWithSimpleUI(ac, "/sdcard/ngan.mp3", false);
		// Two seconds of virtual time outlast the one-second track, so it has reached its end
		// before the toggle is clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		toggle.performClick();
		assertTrue(API_PlayAudio.mp.isPlaying());
		API_PlayAudio.stopMediaAndReleaseCallbacks();
	}
}
