/*
 * Callback that is handed a received raw byte buffer.
 */
package com.solvotix.chinesechess.interfaces;

public interface OnReceiverMessageListener {
	public void receiverMessage(byte[] buffer);
}
