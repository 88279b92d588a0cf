package com.telvivo.chess;

/**
 * What the game layout tells the screen that holds it.
 */
public interface IChessEventListener {
	public void onYouWin();

	public void onYouLost();

	public void onSettings();

	public void onReady();

	public void showDraw();

	public void onRenew();

	public void onFinish();

	/**
	 * needAsk is passed on to the screen as given.
	 */
	public void onReturn(boolean needAsk);

	public void onSwap();

	public void onChangePlayerType();
}
