package com.solvotix.chinesechess.objects;

import java.io.Serializable;

/**
 * One made move, from (fromX, fromY) to (toX, toY) in the engine's board coordinates. Saved games
 * serialize lists of these.
 */
public class MoveObject implements Serializable {
	/**
	 * A fixed id keeps saved move lists readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * x is the column 0..8, y the row 0..9, row 0 at the top.
	 */
	public int fromX, fromY, toX, toY;

	public MoveObject(int fromX, int fromY, int toX, int toY) {
		this.fromX = fromX;
		this.fromY = fromY;
		this.toX = toX;
		this.toY = toY;
	}
}
