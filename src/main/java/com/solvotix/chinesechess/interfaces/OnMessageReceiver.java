/*
 * Callback that takes a received message string and a typing on or off flag.
 */
package com.solvotix.chinesechess.interfaces;

public interface OnMessageReceiver {
	public void onMessageReceiver(String msg);
	
	public void onTyping(boolean isTyping);
}
