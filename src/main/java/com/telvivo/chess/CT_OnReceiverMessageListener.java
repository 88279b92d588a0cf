/*
 * Callback that hands a received message to its listener as raw bytes.
 */
package com.telvivo.chess;

//Listener
public interface CT_OnReceiverMessageListener {
	public abstract void receiverMessage(byte message [] );
}
