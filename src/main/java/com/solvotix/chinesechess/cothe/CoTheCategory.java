package com.solvotix.chinesechess.cothe;

/**
 * A puzzle category: a row of the category table, or the synthetic "50 Puzzles" entry (id -1).
 */
public class CoTheCategory {
	/**
	 * Rows use their own ids; -1 is kept for the synthetic entry.
	 */
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
