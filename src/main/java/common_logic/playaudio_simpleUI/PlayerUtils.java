package common_logic.playaudio_simpleUI;

public class PlayerUtils {
	/**
	 * Time as [h:]m:ss, e.g. 65000 gives "1:05".
	 */
	public static String milliSecondsToTimer(long milliseconds) {
		long totalSeconds = milliseconds / 1000;
		long hours = totalSeconds / 3600;
		long minutes = totalSeconds % 3600 / 60;
		long seconds = totalSeconds % 60;
		// Hours appear only when nonzero, and minutes are then padded to two digits, e.g. 3725000
		// ms gives "1:02:05".
		String s = hours > 0 ? hours + ":" + (minutes < 10 ? "0" : "") + minutes : "" + minutes;
		return s + ":" + (seconds < 10 ? "0" : "") + seconds;
	}

	/**
	 * Played share in percent, 0 to 100.
	 */
	public static int getProgressPercentage(long currentDuration, long totalDuration) {
		// For example, 30000 of 120000 gives 25. A totalDuration of 0 throws ArithmeticException.
		return (int) (currentDuration * 100 / totalDuration);
	}

	/**
	 * Position in milliseconds for a bar progress in percent.
	 */
	public static int progressToTimer(int progress, int totalDuration) {
		// The cast to long keeps progress times totalDuration from overflowing int, e.g. 50 of
		// 240000 gives 120000.
		return (int) ((long) progress * totalDuration / 100);
	}
}
