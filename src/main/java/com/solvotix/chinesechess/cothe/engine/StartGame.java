/*
 * Plain data holder for a player colour, a time value and a post_list value.
 */
package com.solvotix.chinesechess.cothe.engine;

public class StartGame {
	public int playerColor;
	public long time;
	public int post_list;
}
