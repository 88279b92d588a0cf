package com.telvivo.chess;

/**
 * A move found by the search or received from the partner: from (fromX, fromY) to (toX, toY).
 */
public class MoveInfo {
	public int fromX, fromY, toX, toY;

	/**
	 * Leaves all four coordinates at 0 for the caller to set.
	 */
	public MoveInfo() {
	}

	public MoveInfo(int fromX, int fromY, int toX, int toY) {
		this.fromX = fromX;
		this.fromY = fromY;
		this.toX = toX;
		this.toY = toY;
	}
}
