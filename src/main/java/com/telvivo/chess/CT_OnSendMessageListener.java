/*
 * Callback through which outgoing messages are handed over as raw bytes.
 */
package com.telvivo.chess;

//Listener
public interface CT_OnSendMessageListener {
	public abstract void sendMessage(byte byteMessage []);
}
