package com.solvotix.chinesechess;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.solvotix.chinesechess.application.ChessApplication;

/**
 * Plays sounds from the assets folder while the sound setting is on: one background music that
 * loops until stopBackgroundSound, and short sounds that play once.
 */
public class SoundController {

	/**
	 * Only the looping music is kept; one-shot players release themselves.
	 */
	private static MediaPlayer backgroundPlayer;

	/**
	 * Any music already playing is stopped first, so only one loop plays at a time.
	 */
	public static void playBackgroundSound(Context context, String assetName) {
		stopBackgroundSound();
		backgroundPlayer = play(context, assetName, true);
	}

	public static void playSoundFromAsset(Context context, String assetName) {
		MediaPlayer player = play(context, assetName, false);
		if (player != null) {
			// Releasing on completion frees the player after its single play; nothing else holds
			// it.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
		}
	}

	public static void stopBackgroundSound() {
		if (backgroundPlayer != null) {
			backgroundPlayer.stop();
			// The field is cleared so a second stop does nothing.
			backgroundPlayer.release();
			backgroundPlayer = null;
		}
	}

	/**
	 * Returns the started player, or null when the sound is off or the asset cannot be played.
	 */
	private static MediaPlayer play(Context context, String assetName, boolean loop) {
		// With sound off, playBackgroundSound still stops the old loop first, so no music remains.
		if (!ChessApplication.getConfigSound()) {
			return null;
		}
		MediaPlayer player = new MediaPlayer();
		try {
			// openFd works only on assets stored uncompressed; a compressed one throws and gives
			// null.
			AssetFileDescriptor afd = context.getAssets().openFd(assetName);
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// Closing the descriptor after setDataSource is allowed; the player keeps its own
			// reference.
			afd.close();
			player.setLooping(loop);
			// prepare is synchronous and runs on the calling thread.
			player.prepare();
			player.start();
			return player;
		} catch (Exception e) {
			// Any failure frees the native player, so none is left unreleased.
			player.release();
			return null;
		}
	}
}
