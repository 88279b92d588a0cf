/*
 * Serializable snapshot of a game: its move list, board bytes, a direction value, a state code,
 * two per-user totals and a delta. It is built either empty, with a fresh list and a zeroed
 * 90-byte board, or from an Engine's move list, board and direction.
 */
package com.solvotix.chinesechess.objects;

import com.telvivo.chess.Engine;

import java.io.Serializable;
import java.util.ArrayList;

public class StateGame implements Serializable{
	public StateGame() {
		listMoves = new ArrayList<MoveObject>();
		// A solvotix board has 9 files by 10 ranks, giving 90 squares.
		boards = new byte[90];
		direction = 0;
	}
	/**
	 * A fixed serialVersionUID keeps already written snapshots readable after compatible changes
	 * to this class; changing it makes old stored snapshots fail to load.
	 */
	private static final long serialVersionUID = -5186793332863929561L;
	public int state = 0;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getTotalUser1() {
		return totalUser1;
	}

	public void setTotalUser1(int totalUser1) {
		this.totalUser1 = totalUser1;
	}

	public int getTotalUser2() {
		return totalUser2;
	}

	public void setTotalUser2(int totalUser2) {
		this.totalUser2 = totalUser2;
	}

	public int totalUser1 = 0;
	public int totalUser2 = 0;

	public ArrayList<MoveObject> listMoves = null;
	// the board
	public byte[] boards = null;
	public int direction = 0;
	public int delta=0;
    /**
     * With a null engine every field keeps its initializer, so listMoves and boards stay null,
     * unlike the no-argument constructor.
     */
    public StateGame(Engine engine) {
		if(engine!=null){
			listMoves = engine.getListMoves();
			boards = engine.getBoard();
			direction = engine.getDirection();
		}
	}
	public ArrayList<MoveObject> getListMoves() {
		return listMoves;
	}

	public void setListMoves(ArrayList<MoveObject> listMoves) {
		this.listMoves = listMoves;
	}

	public byte[] getBoards() {
		return boards;
	}

	public void setBoards(byte[] boards) {
		this.boards = boards;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	/**
	 * True both for a null list and for an empty one, so callers cannot tell those two cases
	 * apart.
	 */
	public boolean isNull() {
		return !(listMoves != null && listMoves.size() > 0);
	}

	public int getDelta() {
		return delta;
	}

	public void setDelta(int delta) {
		this.delta = delta;
	}

}
