package com.solvotix.chinesechess.cothe;

/**
 * One puzzle of the content table: its id, its position as a FEN, and its status (1 once solved).
 */
public class FenObject {
	/**
	 * GameOnlineActivity sets only the id of a picked puzzle; fen and status then stay null and 0.
	 */
	private int id;
	private String fen;
	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFen() {
		return fen;
	}

	public void setFen(String fen) {
		this.fen = fen;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
