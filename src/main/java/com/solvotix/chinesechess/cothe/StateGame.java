package com.solvotix.chinesechess.cothe;

import com.telvivo.chess.Engine;
import com.solvotix.chinesechess.objects.MoveObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Snapshot of a game (moves, board and side to move) that can be serialized and restored later.
 */
public class StateGame implements Serializable {
	/**
	 * Keep this id fixed, or saved snapshots will no longer deserialize.
	 */
	private static final long serialVersionUID = -5186793332863929561L;

	public ArrayList<MoveObject> listMoves;
	public byte[] boards;
	public int direction;
	public int totalUser1;
	public int totalUser2;
	public int delta;
	public int state;
	

	/**
	 * Empty state: an empty move list and a 90-cell board, one byte per point of the 9 by 10 grid.
	 */
	public StateGame() {
		listMoves = null;
		boards = null;
		direction = 0;
		totalUser1 = 0;
		totalUser2 = 0;
		delta = 0;
		state = 0;
		this.listMoves = new ArrayList<MoveObject>();
		this.boards = new byte[90];
		this.direction = 0;
	}

	/**
	 * Khởi tạo
	 * 
	 * @param engine
	 */
	public StateGame(Engine engine) {
		// With a null engine the lists stay null, so isNull() reports true.
		listMoves = null;
		boards = null;
		direction = 0;
		totalUser1 = 0;
		totalUser2 = 0;
		delta = 0;
		state = 0;

		if (engine != null) {
			// The engine's own list and board are stored as returned, so later engine changes can
			// show here.
			this.listMoves = engine.getListMoves();
			this.boards = engine.getBoard();
			this.direction = engine.getDirection();
		}
	}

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

	/**
	 * Lấy thông tin danh sách
	 * 
	 * @return
	 */
	public ArrayList<MoveObject> getListMoves() {
		return listMoves;
	}

	/**
	 * Thiết lập thông tin danh sách
	 * 
	 * @param listMoves
	 */
	public void setListMoves(ArrayList<MoveObject> listMoves) {
		this.listMoves = listMoves;
	}

	/**
	 * Lấy thông tin bàn cờ
	 * 
	 * @return
	 */
	public byte[] getBoards() {
		return boards;
	}

	/**
	 * Thiết lập bàn cờ
	 * 
	 * @param boards
	 */
	public void setBoards(byte[] boards) {
		this.boards = boards;
	}

	/**
	 * Lấy thông tin quân đỏ đi
	 * 
	 * @return
	 */
	public int getDirection() {
		return direction;
	}

	/**
	 * Thiết lập thông tin quân đỏ đi
	 * 
	 * @param direction
	 */
	public void setDirection(int direction) {
		this.direction = direction;
	}

	/**
	 * Kiểm tra có tồn tại thông tin trong state hay không
	 * 
	 * @return
	 */
	public boolean isNull() {
		// True when there are no moves, whether the list is null or empty.
		return listMoves == null || listMoves.size() <= 0;
	}

	public int getDelta() {
		return delta;
	}

	public void setDelta(int delta) {
		this.delta = delta;
	}
	

}
