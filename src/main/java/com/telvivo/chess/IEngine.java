package com.telvivo.chess;

/**
 * The actions a player's side of the game answers: requests it makes and answers it gives.
 */
public interface IEngine {
	public void syncPlayerInfo();

	public int getVaildAction();

	public void giveUp();

	public void beginDraw();

	public void beginUndo();

	public void beginRenew();

	public void beginResponse();

	public void beginRenewTwo(boolean firstRun);

	public void beginRenewThree();

	/**
	 * The responseAsk methods answer a request from the partner, and accept true agrees to it; the
	 * begin methods make requests of their own.
	 */
	public void responseAskUndo(boolean accept);

	public void responseAskRenew(boolean accept);

	public void responseAskDraw(boolean accept);
}
