package common_logic.playaudio_simpleUI;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import telvadex.benhvathuoc.R;

import java.io.IOException;

/**
 *Bien state mp la static, dung chung cho ca thu vien
 *Can khai bao bien audioProgressBar, toggle_play_pause, tv_time_left, field_play_audio trong layout xml
 */
public class API_PlayAudio {
	/**
	 * Shared by every caller: starting any new audio stops and releases the previous player first.
	 */
	static MediaPlayer mp;
	static Handler hChoinhac = new Handler();
	static UpdateTimeleftAndProgressbarTask updateTimeleftAndProgressbarTask;
	
	
	public static void PlayAudioWithSimpleUI(Activity ac, int mediaRawId, boolean isLooping) {
		// Clears pending progress updates and releases the old player before mp is replaced, so no
		// ticker runs against a released player.
		stopMediaAndReleaseCallbacks();
		
		mp = MediaPlayer.create(ac.getApplicationContext(), mediaRawId);
		mp.setLooping(isLooping);
		mp.start();

		mapViewsFieldPlayAudioAndListenCallbacks(ac);
	}
	
	/**
	 * Takes over the given player; it is released on the next play or stop call.
	 */
	public static void PlayAudioWithSimpleUI(Activity ac, MediaPlayer _mp, boolean isLooping) {
		stopMediaAndReleaseCallbacks();
		
		mp = _mp;
		mp.setLooping(isLooping);
		mp.start();

		mapViewsFieldPlayAudioAndListenCallbacks(ac);
	}

	public static void PlayAudioWithSimpleUI(final Activity ac, String pathPlay, boolean isLooping) {
		stopMediaAndReleaseCallbacks();
		
		mp = new MediaPlayer();
		// If setDataSource or prepare throws, the error is printed and the unprepared player is
		// not started.
		try {
			mp.setDataSource(pathPlay);
            mp.prepare();
		} catch (IllegalArgumentException | SecurityException
				| IllegalStateException | IOException e) {
			e.printStackTrace();
			return;
		}
		
		mp.setLooping(isLooping);
		mp.start();

		mapViewsFieldPlayAudioAndListenCallbacks(ac);
	}
	
	public static void stopMediaAndReleaseCallbacks() {
		// Callbacks are removed first so the progress task never runs on a player that is about to
		// be released.
		hChoinhac.removeCallbacksAndMessages(null);
		if(mp != null) {
			if(mp.isPlaying()) {
				mp.stop();
			}
			// mp is cleared after release, so later calls never reach a released player.
			mp.release();
			mp = null;
		}
	}

	/**
	 * Needs tv_time_left, audioProgressBar, toggle_play_pause and field_play_audio in the activity
	 * layout; findViewById returns null otherwise.
	 */
	static void mapViewsFieldPlayAudioAndListenCallbacks(Activity ac) {
		final TextView tvTimeLeft = (TextView) ac.findViewById(R.id.tv_time_left);
		final SeekBar audioProgressBar = (SeekBar) ac.findViewById(R.id.audioProgressBar);
		final ImageView togglePlayPause = (ImageView) ac.findViewById(R.id.toggle_play_pause);
		final View fieldPlay = ac.findViewById(R.id.field_play_audio);
		
		// A new task is bound to this activity's views on every play call; the handler only ever
		// posts the latest one.
		updateTimeleftAndProgressbarTask = new UpdateTimeleftAndProgressbarTask(tvTimeLeft, audioProgressBar);
		
		togglePlayPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// check for already playing
				if(mp.isPlaying()) {
					// Progress updates stop while paused and restart through
					// updateGiaodienPhatnhac on resume.
					hChoinhac.removeCallbacksAndMessages(null);
					mp.pause();
					// Changing button image to play button
					togglePlayPause.setImageResource(R.drawable.play_icon);
				} else {
					// Resume song
					fieldPlay.setVisibility(View.VISIBLE);
					
					mp.start();
					
					updateGiaodienPhatnhac(); 
					
					// Changing button image to pause button
					togglePlayPause.setImageResource(R.drawable.pause_icon);
				}
			}
		});
		
		audioProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// When User is keeping the progressbar 
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// remove message Handler from updating using Handler
				hChoinhac.removeCallbacks(updateTimeleftAndProgressbarTask);
			} 
			
			// When Stop tracking progressbar after update the progressBar
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Drops any pending tick so the bar does not jump back to the old position before
				// seekTo lands.
				hChoinhac.removeCallbacks(updateTimeleftAndProgressbarTask);
				int totalDuration = mp.getDuration();
				// Converts the bar position into milliseconds of the track before seeking.
				int currentPosition = PlayerUtils.progressToTimer(seekBar.getProgress(), totalDuration);
				// forward or backward to certain seconds
				mp.seekTo(currentPosition);
				updateGiaodienPhatnhac();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
			}
		});
		// Starts showing time left and progress for the track that has just started.
		updateGiaodienPhatnhac();
	}
	
	/**
	 * Removing all callbacks first keeps exactly one update chain alive; posting twice would
	 * double the tick rate.
	 */
	static void updateGiaodienPhatnhac() {
		hChoinhac.removeCallbacksAndMessages(null);
		hChoinhac.postDelayed(updateTimeleftAndProgressbarTask, 100);
	}
	
	static class UpdateTimeleftAndProgressbarTask implements Runnable{
		TextView tvTimeleft;
		SeekBar audioProgressbar;
		public UpdateTimeleftAndProgressbarTask(TextView tvTimeleft, SeekBar audioProgressbar) {
			this.tvTimeleft = tvTimeleft;
			this.audioProgressbar = audioProgressbar;
		}
		
		@Override
		public void run() {
			// Runs every 200 ms on the handler's thread until the track ends or callbacks are
			// removed.
			long totalDuration = mp.getDuration();// Total duration
            long currentDuration = mp.getCurrentPosition(); // Time completed playing

            long timeLeftMilis = totalDuration - currentDuration;
            
            // At the end the player goes back to the start and the chain stops; the UI keeps its
            // last values, and the play toggle plays the track again.
            if(timeLeftMilis <= 0) {
            	 mp.seekTo(0);
            	 return;
            }
            
            // Displaying time left
            tvTimeleft.setText(PlayerUtils.milliSecondsToTimer(timeLeftMilis));
            
            // Updating progress bar
            int progress = PlayerUtils.getProgressPercentage(currentDuration, totalDuration);
            audioProgressbar.setProgress(progress);
            
            // Running this thread after 200 milliseconds
            hChoinhac.postDelayed(this, 200);
		}
	 }
	
}
