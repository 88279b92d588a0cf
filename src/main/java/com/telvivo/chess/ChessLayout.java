package com.telvivo.chess;

import android.content.Context;
import android.util.AttributeSet;

import com.solvotix.chinesechess.application.ChessApplication;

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
	 * The player type is COM_VS_PER against the computer and PER_VS_PER_OFF for two players, as the
	 * engine says. A game starts with the usual time per move, which also starts a new count of
	 * undos.
	 */
	public void startGame(Engine engine, int t1, int t2) {
		totalTimerUser1 = t1;
		totalTimerUser2 = t2;
		// 5 * 60 = 300 seconds per move. The player type comes from isAIPlayer, so set that before
		// calling.
		startGame(engine, t1, t2, 5 * 60,
				engine.isAIPlayer() ? ChessApplication.COM_VS_PER : ChessApplication.PER_VS_PER_OFF);
	}

	public int getTotalTimerUser1() {
		return totalTimerUser1;
	}

	public int getTotalTimerUser2() {
		return totalTimerUser2;
	}
}
