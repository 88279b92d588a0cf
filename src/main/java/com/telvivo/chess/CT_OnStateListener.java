/*
 * Callbacks for game state changes: time delta, first start, moves made or received, draws and
 * time display.
 */
package com.telvivo.chess;

public interface CT_OnStateListener {

	public abstract void onDeltaTimeChange(int deltaTime);

	public abstract void onFirstStart(boolean isFirst);

	public abstract void receiveMoved();

	public abstract void onDrawed(boolean isDraw);

	public abstract void onShowTime();

	public abstract void onMoved();

}
