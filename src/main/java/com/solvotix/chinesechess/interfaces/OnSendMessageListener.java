/*
 * Callback that is asked to send a raw byte array.
 */
package com.solvotix.chinesechess.interfaces;

public interface OnSendMessageListener {
	public void sendMessage(byte[] bytes);
}
