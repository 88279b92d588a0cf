package com.solvotix.chinesechess.interfaces;

/**
 * Game events that the game screen reports back to its host.
 */
public interface OnStateListener {
	/**
	 * sự kiện khi người chơi di chuyển quân cờ
	 */
	public void onMoved();

	/**
	 * sự kiện khi máy di chuyển quân cờ
	 */
	public void receiveMoved();

	/**
	 * sự kiện khi bấm bắt đầu
	 * 
	 * @param isFirst
	 */
	public void onFirstStart(boolean isFirst);

	public void onShowTime();

	/**
	 * delta is the new time difference reported while the game runs.
	 */
	public void onDeltaTimeChange(int delta);

	/**
	 * Thông báo cho chơi khi đi hoà
	 * 
	 * @param draw
	 */
	public void onDrawed(boolean draw);

}
