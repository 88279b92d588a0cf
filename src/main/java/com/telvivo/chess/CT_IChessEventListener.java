package com.telvivo.chess;

/**
 * The listener of the puzzle screen.
 */
public interface CT_IChessEventListener extends IChessEventListener {
	public void showCoThe();
}
