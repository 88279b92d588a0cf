/*
 * Callback for received text messages and changes in a typing flag.
 */
package com.telvivo.chess;

public interface CT_OnMessageReceiver
{
   public void onMessageReceiver(String msg);

   public void onTyping(boolean isTyping);
}
