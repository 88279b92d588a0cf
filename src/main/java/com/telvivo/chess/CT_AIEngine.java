/*
 * Plays the computer side on top of Engine, either replaying a supplied move list or searching
 * with findSolution. processNextPlayer calls beginResponse, which sets the waiting flag, picks a
 * move, plays it through move and reports the result with postEndResponse. Undo rolls back two
 * moves, renew restarts from the position kept at construction, and draws are always declined.
 */
package com.telvivo.chess;

import com.solvotix.chinesechess.objects.MoveObject;

import java.util.ArrayList;

public class CT_AIEngine extends Engine implements CT_IEngine{
	private int	playerColor;
	/**
	 * Start position kept for beginRenew; null unless the byte[][] constructor set it.
	 */
	private byte init_board[][]	= null;
	/**
	 * When non-null, beginResponse replays the entry at index getMoveCount() instead of searching.
	 */
	private ArrayList<MoveObject> scriptedMoves = null;
	public CT_AIEngine(int playerColor) {
		this.playerColor = playerColor;
		init_board = null;
		startGame(playerColor, init_board);
	}
	public CT_AIEngine(int playerColor, ArrayList<MoveObject> list) {
		this.playerColor = playerColor;
		scriptedMoves = list;
		startGame(playerColor, null);
	}
	public CT_AIEngine(int playerColor, byte[][] position) {
		this.playerColor = playerColor;
		init_board = position;
		startGame(playerColor, position);
	}
	public synchronized boolean move(int fromX, int fromY, int toX, int toY) {
		boolean result = super.move(fromX, fromY, toX, toY);
		if(!result){
			postGameMessage("", 1);
		}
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
	public void processNextPlayer() {
		beginResponse();
	}

	@Override
	public synchronized void beginResponse() {
		if(this.scriptedMoves!=null){
			setWatting(true);
			try {
				Thread.sleep(1600);
			} catch (InterruptedException e) {}
			int count = getMoveCount();
			// The move count is the list index: with 4 scripted moves and 4 already played, 4 <= 4
			// ends the game.
			if(scriptedMoves.size()<=count){
				postGameOver();
				return;
			}
			MoveObject nextMove=scriptedMoves.get(count);
			if(nextMove!=null)
				postEndResponse(move(nextMove.fromX, nextMove.fromY, nextMove.toX, nextMove.toY));
			else postEndResponse(false);
			setWatting(false);
		}
		else{
		// Unlike the scripted branch, the search path checks for game over and for the turn before
		// doing anything.
		if(isGameOver() || getDirection()==getPlayer()){
			postEndResponse(false);
			return;
		}
		setWatting(true);
		if(getMoveCount()==0) {
			postGameMessage("", 0);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {}
		}
		postGameMessage("", 0);
		long beginTime = System.currentTimeMillis();
		MoveInfo mv=this.findSolution(searchSeconds);
		long endTime = System.currentTimeMillis();
		// Pads each turn to at least 700 ms: a 250 ms search sleeps 450 ms more.
		if((endTime-beginTime)<700){
			try {
				Thread.sleep(700-(endTime-beginTime));
			} catch (InterruptedException e) {}
		}
		// A set cancel flag drops the found move and is cleared for the next turn; nothing is
		// posted.
		if(cancelMove){
			cancelMove = false;
			return;
		}
		postGameMessage("", 0);
		if(mv!=null){
			postEndResponse(move(mv.fromX, mv.fromY, mv.toX, mv.toY));
		}
		else postEndResponse(false);
		setWatting(false);
	}
	}

	@Override
	public void beginUndo() {
		// Undoes two moves only when playerColor equals getPlayer(); otherwise the undo is
		// refused.
		if(playerColor == getPlayer()) {
			undo();
			undo();
			postGameMessage("", 1);
			postEndUndo(true);
		}
		else{
			postEndUndo(false);
		}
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
