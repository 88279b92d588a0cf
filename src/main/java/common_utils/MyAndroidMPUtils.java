/*
 * MediaPlayer helpers that accept null and swallow any exception, so a null or released player
 * gives false or no action instead of a crash.
 */
package common_utils;

import android.media.MediaPlayer;

public class MyAndroidMPUtils {
	public static boolean isPlaying(MediaPlayer mp) {
		boolean res = false;
		if(mp != null) {
			try {
				res = mp.isPlaying();
			} catch (Exception e) {}
			
		}
		return res;
	}
	
	/**
	 * Stops only a player that is playing; a paused player is left as it is.
	 */
	public static void stopMediaPlayer(MediaPlayer mp) {
		try {
			if(mp != null && mp.isPlaying()) {
				mp.pause(); 
				
				mp.stop();
			}
		} catch (Exception e) {}
	}
	
	public static void releaseMediaPlayer(MediaPlayer mp) {
        if(mp != null) {
        	stopMediaPlayer(mp);
        	try {
        		mp.release();
			} catch (Exception e) {
			}
        }
	}
	
}
