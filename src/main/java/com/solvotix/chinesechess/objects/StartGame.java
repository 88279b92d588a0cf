/*
 * Plain public holder pairing a player colour value with a time value.
 */
package com.solvotix.chinesechess.objects;

public class StartGame {
	public int playerColor;
	public long time;
}
