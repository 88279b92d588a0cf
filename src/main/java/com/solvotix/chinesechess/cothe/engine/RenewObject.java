/*
 * Plain data holder for a fen id, a run value and a category name.
 */
package com.solvotix.chinesechess.cothe.engine;

public class RenewObject {
	public int fenId;
	public int run;
	public String catName;
}
