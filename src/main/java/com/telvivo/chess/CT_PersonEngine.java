/*
 * Runs a game on Engine with no move search: moves arrive only through move, which delegates to
 * Engine and, when getDirection() equals getPlayer(), also reports the result with
 * postEndResponse. beginResponse therefore does nothing, undo rolls back a single move and always
 * succeeds, renew restarts from the stored position, and draws are always declined.
 */
package com.telvivo.chess;

public class CT_PersonEngine extends Engine implements CT_IEngine{
	private int	playerColor;
	/**
	 * Start position kept for beginRenew; null unless the byte[][] constructor set it.
	 */
	private byte init_board[][]	= null;
	public CT_PersonEngine(int playerColor) {
		this.playerColor = playerColor;
		init_board = null;
		startGame(playerColor, init_board);
	}
	public CT_PersonEngine(int playerColor, byte[][] position) {
		this.playerColor = playerColor;
		init_board = position;
		startGame(playerColor,init_board);
	}


	@Override
	public synchronized boolean move(int fromX, int fromY, int toX, int toY) {
		boolean result = super.move(fromX, fromY, toX, toY);
		// A rejected move posts message code 1; the false result is still reported below when that
		// turn check holds.
		if(!result){
			postGameMessage("", 1);
		}
		if(getDirection() == getPlayer())
			postEndResponse(result);
		return result;
	}

	@Override
	public void syncPlayerInfo() {

	}

	@Override
	public int getVaildAction() {
		// bit mask of the actions this engine allows
		return 19;
	}

	@Override
	public void giveUp() {
		postGameMessage("", 2);

	}

	@Override
	public void responseAskUndo(boolean accept) {

	}

	@Override
	public void responseAskRenew(boolean accept) {

	}

	@Override
	public void beginResponse() {

	}

	@Override
	public void beginUndo() {
		undo();
		postGameMessage("", 1);
		postEndUndo(true);
	}

	@Override
	public void beginRenew() {
		startGame(playerColor, init_board);
		postEndRenew(true);
		postGameMessage("", 0);
	}

	@Override
	public void beginDraw() {
		postGameMessage("", 0);
		postEndDraw(false);
	}

	@Override
	public void responseAskDraw(boolean accept) {

	}

	@Override
	public void beginRenewTwo(boolean firstRun) {

	}

	@Override
	public void beginRenewThree() {

	}
	@Override
	public void beginRenewThree(boolean firstRun, String catName, int fenId) {

	}
	@Override
	public void responseAskRenewTwo(boolean accept, int fenId) {

	}

	@Override
	public void responseAskTime(boolean accept) {

	}
}
