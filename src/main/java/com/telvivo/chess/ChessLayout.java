package com.telvivo.chess;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The game layout of the main screen: the puzzle layout with the few calls MainActivity makes.
 */
public class ChessLayout extends ChessLayoutCoThe {
	// The users' clock totals the game was started with; a saved game keeps them as they are.
	private int totalTimerUser1 = -1;
	private int totalTimerUser2 = -1;

	public ChessLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Engine getEngine() {
		return getCTEngine();
	}

	/**
	 * The player type is 19 against the computer and 20 for two players, as the engine says. A game
	 * starts with the usual time per move, which also starts a new count of undos.
	 */
	public void startGame(Engine engine, int t1, int t2) {
		totalTimerUser1 = t1;
		totalTimerUser2 = t2;
		startGame(engine, t1, t2, 5 * 60, engine.isAIPlayer() ? 19 : 20);
	}

	public int getTotalTimerUser1() {
		return totalTimerUser1;
	}

	public int getTotalTimerUser2() {
		return totalTimerUser2;
	}
}
