/*
 * Declares the callbacks through which the engine reaches the game screen. Partner requests arrive
 * as the onAsk methods, outcomes of this side's own requests as the onEnd methods, and play itself
 * as messages, moves, clock changes, game over and exit.
 */
package com.telvivo.chess;

/**
 * What the engine tells the game screen. Each Engine.postX hands on to onX.
 */
public interface IEngineEventListener {
	public void onGameMessage(String message, int withNotify);

	public void onSyncPlayerInfo(String player, String partner, int goSide);

	public void onAskUndo();

	public void onAskRenew();

	public void onAskRenewTwo(boolean move_first);

	public void onAskRenewThree(boolean move_first, int fenId, String catName);

	public void onAskDraw();

	/**
	 * The onEnd methods each carry only a boolean and give no reason with it.
	 */
	public void onEndResponse(boolean result);

	public void onEndUndo(boolean result);

	public void onEndRspTime(boolean result);

	public void onEndRenew(boolean result);

	public void onEndDraw(boolean result);

	public void onEndDrawTwo(boolean result);

	public void onGameOver();

	public void onSyncGame();

	public void onMove(int state);

	public void onTimeChange(int time);

	public void onDrawFinish();

	public void onTimeChangeStart(int time);

	public void onSelected();

	public void onReady();

	public void onExit();
}
